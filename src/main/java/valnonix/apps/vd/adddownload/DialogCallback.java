/*
 * Events from the add-download dialog: onDismissed on every dismissal, and onCancelled after the
 * positive button submits.
 */
package valnonix.apps.vd.adddownload;

public interface DialogCallback {
	
	void onDismissed();
	
	void onCancelled();

}
