/*
 * Maps the chosen row of the email dialog to an action on the stored address: compose a message,
 * add it to contacts, or copy it.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import valnonix.apps.vd.util.IntentHelper;
import valnonix.apps.vd.util.MailToUtils;

final class EmailOptionsListener extends ClipboardActionListener {

	private String email;

	public EmailOptionsListener(Activity activity, String email) {
		super(activity);
		this.email = email;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The indexes follow the order of the options built in WebDialogs.emailDialog; any other
		// index does nothing.
		switch (which) {
		case 0:
			IntentHelper.sendEmail(activity, email);
			break;
		case 1:
			IntentHelper.addContact(activity, null, email);
			break;
		case 2:
			// Copies the value MailToUtils.getTo returns, not the raw string the other cases use.
			copyToClipboard(MailToUtils.getTo(email));
			break;
		}
	}
}
