package valnonix.apps.vd.adddownload;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.z;

/**
 * Builder that always hides the keyboard before any caller dismiss listener runs.
 */
public final class AddDownloadDialogBuilder extends z {

	boolean hideOnDismiss = false;
	Activity activity;
	DialogInterface.OnDismissListener dismissListener;

	public AddDownloadDialogBuilder(Activity activity) {
		super(activity);
		this.activity = activity;
		// Registers the internal listener with the superclass. The override below only stores the
		// caller's listener, so this stays the one registered.
		super.a(new BuilderDismissListener(this));
	}

	public final z setHideOnDismiss() {
		this.hideOnDismiss = true;
		return this;
	}

	@Override
	public final z a(
			DialogInterface.OnDismissListener listener) {
		this.dismissListener = listener;
		return this;
	}
}
