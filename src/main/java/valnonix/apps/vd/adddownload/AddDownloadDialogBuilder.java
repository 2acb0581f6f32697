/*
 * Builds alert dialogs that can hide the soft keyboard when they are dismissed and then pass the
 * dismissal on to a caller-supplied listener. BuilderDismissListener reads both settings later, at
 * dismiss time.
 */
package valnonix.apps.vd.adddownload;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public final class AddDownloadDialogBuilder extends AlertDialog.Builder {

	boolean hideOnDismiss = false;
	Activity activity;
	DialogInterface.OnDismissListener dismissListener;

	public AddDownloadDialogBuilder(Activity activity) {
		super(activity);
		this.activity = activity;
		super.setOnDismissListener(new BuilderDismissListener(this));
	}

	public final AlertDialog.Builder setHideOnDismiss() {
		this.hideOnDismiss = true;
		return this;
	}

	/**
	 * Stores the listener instead of replacing the one set in the constructor, which forwards to
	 * it after any keyboard hiding.
	 */
	@Override
	public final AlertDialog.Builder setOnDismissListener(
			DialogInterface.OnDismissListener listener) {
		this.dismissListener = listener;
		return this;
	}
}
