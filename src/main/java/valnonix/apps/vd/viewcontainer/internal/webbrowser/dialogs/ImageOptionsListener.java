/*
 * Carries out the option picked in the image dialog. Every action uses the single stored image
 * URL: open it in a new or the current tab, copy it, download it, or share it.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import valnonix.apps.vd.util.DownloadDialogHelper;
import valnonix.apps.vd.util.IntentHelper;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;

final class ImageOptionsListener extends ClipboardActionListener {

	private TabManager browser;
	private String url;

	public ImageOptionsListener(Activity activity, TabManager browser,
			String url) {
		super(activity);
		this.browser = browser;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Cases 0 to 4 match the five entries of the fixed array in WebDialogs.imageDialog; other
		// indexes do nothing.
		switch (which) {
		case 0:
			browser.addTab(url);
			break;
		case 1:
			browser.loadUrl(url);
			break;
		case 2:
			copyToClipboard(url);
			break;
		case 3:
			DownloadDialogHelper.showDownloadDialog(activity, url);
			break;
		case 4:
			IntentHelper.shareLink(activity, url);
			break;
		}
	}
}
