/*
 * Negative-button handler for the add-download dialog that holds the dialog's callback. The
 * button's own auto-dismiss closes the dialog.
 */
package valnonix.apps.vd.adddownload;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	final DialogCallback callback;
	CancelClickListener(DialogCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
