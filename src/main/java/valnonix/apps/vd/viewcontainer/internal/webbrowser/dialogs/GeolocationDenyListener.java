/*
 * Refuses geolocation to the stored origin when the dialog's negative button is pressed.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

final class GeolocationDenyListener implements
		DialogInterface.OnClickListener {
	final GeolocationPermissions.Callback callback;
	final String origin;

	GeolocationDenyListener(GeolocationPermissions.Callback callback, String origin) {
		this.callback = callback;
		this.origin = origin;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Denies access, and with retain set to true asks WebView to keep the refusal for this
		// origin.
		callback.invoke(origin, false, true);
	}
}
