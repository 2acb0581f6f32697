/*
 * Forwards a click on the error dialog's OK button to the callback's onCancelled, ignoring the
 * button index passed in.
 */
package valnonix.apps.vd.adblock;

import android.content.DialogInterface;

import valnonix.apps.vd.adddownload.DialogCallback;

final class ErrorDialogOkListener implements DialogInterface.OnClickListener {
    final DialogCallback callback;

    ErrorDialogOkListener(DialogCallback callback) {
        this.callback = callback;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        callback.onCancelled();
    }
}
