/*
 * Forwards any dismissal of the error dialog to the callback's onDismissed, whether it follows the
 * OK button or another way of closing.
 */
package valnonix.apps.vd.adblock;

import android.content.DialogInterface;

import valnonix.apps.vd.adddownload.DialogCallback;

final class ErrorDismissListener implements DialogInterface.OnDismissListener {
    final DialogCallback callback;

    ErrorDismissListener(DialogCallback callback) {
        this.callback = callback;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        callback.onDismissed();
    }
}
