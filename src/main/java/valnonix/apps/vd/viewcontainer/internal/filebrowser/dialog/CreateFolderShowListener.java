/*
 * Carries the state the create-folder click handler reads. Once the dialog is shown, it sets
 * CreateFolderClickListener directly on the positive button. This happens in onShow because the
 * button is only available after the dialog is shown. A listener set directly on the button
 * replaces AlertDialog's automatic dismiss, so the handler can keep the dialog open on invalid
 * input.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

import valnonix.apps.vd.adddownload.DialogCallback;

final class CreateFolderShowListener implements DialogInterface.OnShowListener {

    final AlertDialog dialog;
    final Activity activity;
    final EditText input;
    final TextInputLayout inputLayout;
    final String parentPath;
    final DialogCallback callback;

    CreateFolderShowListener(AlertDialog dialog, Activity activity, EditText input,
            TextInputLayout inputLayout, String parentPath, DialogCallback callback) {
        this.dialog = dialog;
        this.activity = activity;
        this.input = input;
        this.inputLayout = inputLayout;
        this.parentPath = parentPath;
        this.callback = callback;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new CreateFolderClickListener(this, dialogInterface));
    }

}
