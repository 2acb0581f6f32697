/*
 * Positive-button handler for the create-folder dialog, installed when the dialog shows. It reads
 * the name from the input. A null name means the helper has already shown the empty-name error,
 * and the dialog stays open. Otherwise it creates the folder under the parent path; if mkdir
 * fails, it shows a toast and closes the dialog.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import valnonix.apps.vd.R;
import valnonix.apps.vd.input.TextInputHelper;

final class CreateFolderClickListener implements View.OnClickListener {

    final CreateFolderShowListener owner;
    final DialogInterface dialog;

    CreateFolderClickListener(CreateFolderShowListener owner, DialogInterface dialogInterface) {
        this.owner = owner;
        this.dialog = dialogInterface;
    }

    @Override
    public void onClick(View v) {
        String name = TextInputHelper.getTextOrShowError(owner.activity, owner.input, owner.inputLayout, R.string.createFolderNoNameError);
        if (name == null) {
            return;
        }

        File folder = new File(owner.parentPath, name);
        if (!folder.mkdir()) {
            Toast.makeText(owner.activity, R.string.createFolderUnknownError,
                    Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            return;
        }

        owner.callback.onCancelled();
        dialog.dismiss();
    }

}
