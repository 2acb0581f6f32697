/*
 * Negative-button handler for the create-folder dialog; onClick takes no action of its own,
 * leaving the dialog's standard button handling.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser.dialog;

import android.content.DialogInterface;

import valnonix.apps.vd.adddownload.DialogCallback;

final class CancelClickListener implements DialogInterface.OnClickListener {

    final DialogCallback callback;

    CancelClickListener(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
