/*
 * Carries out the option picked in the dialog for an image that is also a link, acting on either
 * the link URL or the image URL through the tab manager, the clipboard, the download dialog, or
 * share and video intents.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import valnonix.apps.vd.util.DownloadDialogHelper;
import valnonix.apps.vd.util.IntentHelper;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;

final class ImageLinkOptionsListener extends ClipboardActionListener {

	private TabManager browser;
	private String linkUrl;
	private String imageUrl;

	/**
	 * The image URL comes before the link URL here; WebDialogs.imageLinkDialog passes its url then
	 * fullUrl in those places.
	 */
	public ImageLinkOptionsListener(Activity activity, TabManager browser,
			String imageUrl, String linkUrl) {
		super(activity);
		this.browser = browser;
		this.linkUrl = linkUrl;
		this.imageUrl = imageUrl;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Cases 0 to 8 follow the order of the options built in WebDialogs.imageLinkDialog, so the
		// two must change together; other indexes do nothing.
		switch (which) {
		case 0:
			browser.addTab(linkUrl);
			break;
		case 1:
			browser.addTab(imageUrl);
			break;
		case 2:
			browser.loadUrl(imageUrl);
			break;
		case 3:
			copyToClipboard(linkUrl);
			break;
		case 4:
			copyToClipboard(imageUrl);
			break;
		case 5:
			DownloadDialogHelper.showDownloadDialog(activity, linkUrl);
			break;
		case 6:
			DownloadDialogHelper.showDownloadDialog(activity, imageUrl);
			break;
		case 7:
			IntentHelper.shareLink(activity, linkUrl);
			break;
		// Only reachable when the dialog added its watch row, which happens when
		// UrlUtils.isMediaUrl accepts the full URL.
		case 8:
			IntentHelper.playVideo(activity, linkUrl);
			break;
		}
	}
}
