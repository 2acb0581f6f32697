/*
 * Base for dialog click listeners that keep the hosting activity and share one helper that puts
 * plain text on the system clipboard; each subclass supplies onClick.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;

abstract class ClipboardActionListener implements
		DialogInterface.OnClickListener {
	protected Activity activity;

	public ClipboardActionListener(Activity activity) {
		this.activity = activity;
	}

	protected final void copyToClipboard(String text) {
		// The clipboard service is looked up from the stored activity on each call.
		ClipboardManager clipboard = (ClipboardManager) activity
				.getSystemService(Activity.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("", text);
		clipboard.setPrimaryClip(clip);
	}
}
