package valnonix.apps.vd.adddownload;

/**
 * Implementation of {@link DialogCallback} whose methods do nothing.
 *
 */
public class EmptyDialogCallback implements DialogCallback {

	@Override
	public void onDismissed() {
		// do nothing
	}

	@Override
	public void onCancelled() {
		// do nothing
	}

}
