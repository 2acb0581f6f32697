/*
 * Holds the rename dialog's state and, in onShow, attaches RenameClickListener directly to the
 * positive button once the dialog exists. This listener replaces AlertDialog's default handler, so
 * the dialog no longer dismisses itself, and RenameClickListener decides when to close it.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;

final class RenameShowListener implements DialogInterface.OnShowListener {

    final AlertDialog dialog;
    final Renamer renamer;
    final EditText input;
    final File file;
    final TextInputLayout inputLayout;
    final Activity activity;

    RenameShowListener(AlertDialog dialog, Renamer renamer,
            EditText input, File file, TextInputLayout inputLayout,
            Activity activity) {
        this.dialog = dialog;
        this.renamer = renamer;
        this.input = input;
        this.file = file;
        this.inputLayout = inputLayout;
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new RenameClickListener(this, dialogInterface));
    }

}
