/*
 * Dismiss listener installed by AddDownloadDialogBuilder. It reads the builder's fields at dismiss
 * time, so settings made after construction still apply.
 */
package valnonix.apps.vd.adddownload;

import android.content.DialogInterface;

import valnonix.apps.vd.util.KeyboardUtils;

final class BuilderDismissListener implements DialogInterface.OnDismissListener {

	final AddDownloadDialogBuilder parent;

	BuilderDismissListener(AddDownloadDialogBuilder parent) {
		this.parent = parent;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (parent.hideOnDismiss)
			KeyboardUtils.hideWithDelay(parent.activity.getWindow().getDecorView());
		// Null when the caller never set a listener.
		if (parent.dismissListener != null)
			parent.dismissListener.onDismiss(dialog);
	}
}
