/*
 * Positive-button handler for the rename dialog: it passes the typed text and the file to the
 * Renamer. A RenameException keeps the dialog open and shows its message as the input error, so
 * the user can correct the name. An IOException shows a generic toast and closes the dialog, and
 * success just closes it.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

import valnonix.apps.vd.R;
import valnonix.apps.vd.errors.RenameException;

final class RenameClickListener implements View.OnClickListener {

    final RenameShowListener owner;
    final DialogInterface dialog;

    RenameClickListener(RenameShowListener owner, DialogInterface dialogInterface) {
        this.owner = owner;
        this.dialog = dialogInterface;
    }

    @Override
    public void onClick(View v) {
        try {
            owner.renamer.rename(owner.input.getText().toString(), owner.file);
            dialog.dismiss();
        } catch (RenameException e) {
            owner.inputLayout.setError(e.getMessage());
        } catch (IOException e) {
            Toast.makeText(owner.activity, R.string.renameUnknownError,
                    Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

}
