/*
 * Forwards each dismissal of the dialog to DialogCallback.onDismissed. AddDownloadDialogBuilder
 * calls it after any keyboard hiding.
 */
package valnonix.apps.vd.adddownload;

import android.content.DialogInterface;

final class DismissCallbackListener implements DialogInterface.OnDismissListener {

	final DialogCallback callback;

	DismissCallbackListener(DialogCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		callback.onDismissed();
	}

}
