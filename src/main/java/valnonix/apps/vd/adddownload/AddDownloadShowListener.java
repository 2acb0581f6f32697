/*
 * Once the add-download dialog is shown, this replaces the click handlers of its positive and
 * neutral buttons with listeners that keep the dialog open unless they dismiss it themselves. The
 * form fields, activity and callback it holds are shared with PositiveClickListener and
 * OpenUrlClickListener through their parent reference.
 */
package valnonix.apps.vd.adddownload;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

final class AddDownloadShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;
    final EditText filenameInput;
    final Activity activity;
    final EditText urlInput;
    final TextInputLayout layout;
    final DialogCallback callback;

    AddDownloadShowListener(AlertDialog dialog, EditText filenameInput, Activity activity, EditText urlInput, TextInputLayout layout, DialogCallback callback) {
        this.dialog = dialog;
        this.filenameInput = filenameInput;
        this.activity = activity;
        this.urlInput = urlInput;
        this.layout = layout;
        this.callback = callback;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // The button views exist only after show.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new PositiveClickListener(this, dialog));
        this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new OpenUrlClickListener(this));
    }
}
