/*
 * Cancels the pending HTTP authentication request held by the handler when the dialog's negative
 * button is pressed.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

final class HttpAuthCancelListener implements
		DialogInterface.OnClickListener {

	final HttpAuthHandler handler;

	HttpAuthCancelListener(HttpAuthHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.cancel();
	}
}
