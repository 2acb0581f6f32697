/*
 * Maps the chosen row of the phone dialog to dialing, sending an SMS, adding a contact, or copying
 * the number.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import valnonix.apps.vd.util.IntentHelper;
import valnonix.apps.vd.util.TelUri;

final class PhoneOptionsListener extends ClipboardActionListener {

	private String phone;

	public PhoneOptionsListener(Activity activity, String phone) {
		super(activity);
		this.phone = phone;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			IntentHelper.dialPhone(activity, phone);
			break;
		case 1:
			IntentHelper.sendSms(activity, phone);
			break;
		case 2:
			IntentHelper.addContact(activity, phone, null);
			break;
		case 3:
			// Copies the number as converted by TelUri.fromTelUri, while the other cases receive
			// the raw string given to the dialog.
			copyToClipboard(TelUri.fromTelUri(phone));
			break;
		}
	}
}
