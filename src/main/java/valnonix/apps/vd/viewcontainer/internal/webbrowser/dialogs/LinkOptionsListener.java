/*
 * Carries out the option picked in the link dialog: open the URL in a new tab, copy the URL or the
 * link text, download, share, or play it as a video.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import valnonix.apps.vd.util.DownloadDialogHelper;
import valnonix.apps.vd.util.IntentHelper;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;

final class LinkOptionsListener extends ClipboardActionListener {

	private TabManager browser;
	private String linkUrl;
	private String linkText;

	/**
	 * The text comes before the URL here; WebDialogs.linkDialog passes its url as the text and
	 * fullUrl as the URL.
	 */
	public LinkOptionsListener(Activity activity, TabManager browser,
			String linkText, String linkUrl) {
		super(activity);
		this.browser = browser;
		this.linkUrl = linkUrl;
		this.linkText = linkText;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Cases follow the list in WebDialogs.linkDialog; case 5 can only be chosen when that list
		// added the watch row for a media URL.
		switch (which) {
		case 0:
			browser.addTab(linkUrl);
			break;
		case 1:
			copyToClipboard(linkUrl);
			break;
		case 2:
			copyToClipboard(linkText);
			break;
		case 3:
			DownloadDialogHelper.showDownloadDialog(activity, linkUrl);
			break;
		case 4:
			IntentHelper.shareLink(activity, linkUrl);
			break;
		case 5:
			IntentHelper.playVideo(activity, linkUrl);
			break;
		}
	}
}
