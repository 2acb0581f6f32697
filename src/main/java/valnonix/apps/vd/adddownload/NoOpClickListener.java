/*
 * Ignores clicks, so a button only triggers the dialog's own auto-dismiss.
 */
package valnonix.apps.vd.adddownload;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// do nothing
	}

}
