/*
 * Holds the subscribe dialog, its inputs and the previous title and address. On show, it replaces
 * the positive button's listener with a SubscribeClickListener that reads these fields back. The
 * replacement has to wait for onShow because AlertDialog creates its buttons only then, and a
 * listener set this way bypasses the dialog's automatic dismiss on click.
 */
package valnonix.apps.vd.adblock;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

final class SubscribeDialogShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;
    final String existingTitle;
    final String existingUrl;
    final Activity activity;
    final EditText nameInput;
    final TextInputLayout nameLayout;
    final EditText urlInput;
    final TextInputLayout urlLayout;

    SubscribeDialogShowListener(AlertDialog dialog, String existingTitle, String existingUrl, Activity activity,
                                EditText nameInput, TextInputLayout nameLayout, EditText urlInput, TextInputLayout urlLayout) {
        this.dialog = dialog;
        this.existingTitle = existingTitle;
        this.existingUrl = existingUrl;
        this.activity = activity;
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.urlInput = urlInput;
        this.urlLayout = urlLayout;
    }

    public final void onShow(DialogInterface dialogInterface) {
        // This is null before the dialog is shown, or if no positive button was set.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new SubscribeClickListener(this, dialogInterface));
    }
}
