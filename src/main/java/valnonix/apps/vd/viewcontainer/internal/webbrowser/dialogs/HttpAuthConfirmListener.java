/*
 * Passes the user name and password typed into the login dialog to the pending HTTP authentication
 * request.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

final class HttpAuthConfirmListener implements
		DialogInterface.OnClickListener {

	final HttpAuthHandler handler;
	final EditText username;
	final EditText password;

	HttpAuthConfirmListener(HttpAuthHandler handler, EditText username,
			EditText password) {
		this.handler = handler;
		this.username = username;
		this.password = password;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Both fields are read when the button is clicked, not at construction, so whatever is
		// typed at that moment is sent.
		handler.proceed(username.getText().toString(), password.getText()
				.toString());
	}
}
