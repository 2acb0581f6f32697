/*
 * Dialog callback that finishes AdBlockErrorActivity once the dialog is dismissed, so closing the
 * error dialog also closes that screen.
 */
package valnonix.apps.vd.activity.adblock;

import valnonix.apps.vd.adddownload.EmptyDialogCallback;

final class ErrorFinishAction extends EmptyDialogCallback
{
	final AdBlockErrorActivity activity;

	ErrorFinishAction(AdBlockErrorActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onDismissed()
	{
		this.activity.finish();
	}
}
