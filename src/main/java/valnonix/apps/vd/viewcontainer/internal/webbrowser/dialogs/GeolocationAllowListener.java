/*
 * Grants geolocation to the stored origin when the dialog's positive button is pressed.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

final class GeolocationAllowListener implements
		DialogInterface.OnClickListener {

	final GeolocationPermissions.Callback callback;
	final String origin;

	GeolocationAllowListener(GeolocationPermissions.Callback callback, String origin) {
		this.callback = callback;
		this.origin = origin;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The second argument allows access, and the third asks WebView to retain the decision for
		// this origin.
		callback.invoke(origin, true, true);
	}
}
