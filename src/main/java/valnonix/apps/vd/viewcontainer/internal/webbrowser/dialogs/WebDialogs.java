/*
 * Builds the alert dialogs that a web page can trigger: an HTTP login, a geolocation prompt, and
 * long-press menus for links, image links, images, email addresses and phone numbers. Each method
 * sets the title or message and the buttons or items, then attaches a listener from this package.
 * For menus, the listener picks its action by the clicked index, so the item order set here must
 * match the listener's cases. Dialogs are returned created but not shown.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.adddownload.AddDownloadDialogBuilder;
import valnonix.apps.vd.util.UrlUtils;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;

/**
 * Static helper that builds the dialogs shown for web view events.
 */
public final class WebDialogs {

	/**
	 * Inflates the login form, puts host and realm into the message, and routes the buttons to the
	 * handler: positive proceeds with the two fields, negative cancels. It uses
	 * AddDownloadDialogBuilder rather than a plain AlertDialog.Builder.
	 */
	public static AlertDialog httpAuthDialog(Activity activity, String host,
			String realm, HttpAuthHandler handler) {
		AddDownloadDialogBuilder builder = new AddDownloadDialogBuilder(activity);
		View authView = activity.getLayoutInflater().inflate(
				R.layout.browser_vc_http_auth, null);
		// The EditText references themselves go to the confirm listener, so their contents are
		// read only when the button is pressed.
		EditText username = (EditText) authView.findViewById(R.id.username);
		EditText password = (EditText) authView.findViewById(R.id.password);
	
		builder.setTitle(R.string.browserViewContainerHttpAuthDialogTitle);
		builder.setMessage(activity.getString(
				R.string.browserViewContainerHttpAuthDialogSummary, host, realm));
		builder.setHideOnDismiss();
		builder.setView(authView);
		builder.setPositiveButton(R.string.browserViewContainerHttpAuthDialogPositiveButton,
				new HttpAuthConfirmListener(handler, username, password));
		builder.setNegativeButton(R.string.browserViewContainerHttpAuthDialogNegativeButton,
				new HttpAuthCancelListener(handler));
		return builder.create();
	}

	/**
	 * The message shows the origin with its scheme and trailing slashes stripped, but both
	 * listeners receive the unmodified origin, so the callback gets it exactly as supplied.
	 */
	public static AlertDialog geolocationDialog(Context context, String origin,
			GeolocationPermissions.Callback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getString(
				R.string.browserViewContainerGeolocationDialogSummary,
				UrlUtils.stripTrailingSlashes(UrlUtils.stripScheme(origin))));
		builder.setPositiveButton(R.string.browserViewContainerGeolocationDialogPositiveButton,
				new GeolocationAllowListener(callback, origin));
		builder.setNegativeButton(R.string.browserViewContainerGeolocationDialogNegativeButton,
				new GeolocationDenyListener(callback, origin));
		return builder.create();
	}

	/**
	 * Menu for a plain link, titled with the full URL. The listener receives url as the link text
	 * and fullUrl as the address to open, copy, download, share or watch.
	 */
	public static AlertDialog linkDialog(Activity activity, TabManager browser,
			String url, String fullUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	
		builder.setTitle(fullUrl);
	
		// There are five fixed rows, plus a sixth watch row only for media URLs; 16 is just the
		// list's starting capacity.
		List<CharSequence> options = new ArrayList<CharSequence>(16);
		options.add(activity
				.getString(R.string.browserViewContainerHandleLinkDialogOpenInNewTab));
		options.add(activity
				.getString(R.string.browserViewContainerHandleLinkDialogCopyLinkAddress));
		options.add(activity
				.getString(R.string.browserViewContainerHandleLinkDialogCopyLinkText));
		options.add(activity
				.getString(R.string.browserViewContainerHandleLinkDialogDownloadLink));
		options.add(activity
				.getString(R.string.browserViewContainerHandleLinkDialogShareLink));
		// Because this row is added conditionally, it has to stay last: LinkOptionsListener treats
		// index 5 as watch.
		if (UrlUtils.isMediaUrl(fullUrl)) {
			options.add(activity
					.getString(R.string.browserViewContainerHandleLinkDialogWatchLink));
		}
		builder.setItems(
				options.toArray(new CharSequence[options
						.size()]), new LinkOptionsListener(activity, browser,
						url, fullUrl));
		return builder.create();
	}

	/**
	 * Same pattern as linkDialog, with eight fixed rows and a ninth watch row only for media URLs.
	 * The listener receives url as the image address and fullUrl as the link address.
	 */
	public static AlertDialog imageLinkDialog(Activity activity, TabManager browser,
			String url, String fullUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(fullUrl);
		List<CharSequence> options = new ArrayList<CharSequence>(16);
		options.add(activity
				.getString(R.string.browserViewContainerHandleImageLinkDialogOpenInNewTab));
		options.add(activity
				.getString(R.string.browserViewContainerHandleImageLinkDialogShowImageInNewTab));
		options.add(activity
				.getString(R.string.browserViewContainerHandleImageLinkDialogShowImageInCurrentTab));
		options.add(activity
				.getString(R.string.browserViewContainerHandleImageLinkDialogCopyLinkAddress));
		options.add(activity
				.getString(R.string.browserViewContainerHandleImageLinkDialogCopyImageAddress));
		options.add(activity
				.getString(R.string.browserViewContainerHandleImageLinkDialogDownloadLink));
		options.add(activity
				.getString(R.string.browserViewContainerHandleImageLinkDialogDownloadImage));
		options.add(activity
				.getString(R.string.browserViewContainerHandleImageLinkDialogShareLink));
		// Kept last for the same reason as in linkDialog: ImageLinkOptionsListener treats index 8
		// as watch.
		if (UrlUtils.isMediaUrl(fullUrl)) {
			options.add(activity
					.getString(R.string.browserViewContainerHandleImageLinkDialogWatchLink));
		}
		builder.setItems(
				options.toArray(new CharSequence[options
						.size()]), new ImageLinkOptionsListener(activity,
						browser, url, fullUrl));
		return builder.create();
	}

	/**
	 * Image-only menu with five fixed rows. The title shows link, while the listener acts only on
	 * img.
	 */
	public static AlertDialog imageDialog(Activity activity, TabManager browser,
			String link, String img) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	
		builder.setTitle(link);
	
		final CharSequence[] options = new CharSequence[] {
				activity.getString(R.string.browserViewContainerHandleImageDialogShowImageInNewTab),
				activity.getString(R.string.browserViewContainerHandleImageDialogShowImageInCurrentTab),
				activity.getString(R.string.browserViewContainerHandleImageDialogCopyImageAddress),
				activity.getString(R.string.browserViewContainerHandleImageDialogDownloadImage),
				activity.getString(R.string.browserViewContainerHandleImageDialogShareLink) };
	
		builder.setItems(options, new ImageOptionsListener(activity, browser, img));
	
		return builder.create();
	}

	/**
	 * Menu for an email address; the same string is the title and the listener's input, and it is
	 * passed through MailToUtils only when copying.
	 */
	public static AlertDialog emailDialog(Activity activity, String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	
		builder.setTitle(url);
	
		final CharSequence[] options = new CharSequence[] {
				activity.getString(R.string.browserViewContainerHandleEmailDialogSendMessage),
				activity.getString(R.string.browserViewContainerHandleEmailDialogAddToContacts),
				activity.getString(R.string.browserViewContainerHandleEmailDialogCopyAddress) };
	
		builder.setItems(options, new EmailOptionsListener(activity, url));
	
		return builder.create();
	}

	/**
	 * Phone menu with four fixed rows; the raw string goes to dialing, SMS and contacts, and only
	 * copying converts it through TelUri.
	 */
	public static AlertDialog phoneDialog(Activity activity, String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	
		builder.setTitle(url);
	
		final CharSequence[] options = new CharSequence[] {
				activity.getString(R.string.browserViewContainerHandlePhoneDialogCall),
				activity.getString(R.string.browserViewContainerHandlePhoneDialogSendMessage),
				activity.getString(R.string.browserViewContainerHandlePhoneDialogAddToContacts),
				activity.getString(R.string.browserViewContainerHandlePhoneDialogCopyNumber) };
	
		builder.setItems(options, new PhoneOptionsListener(activity, url));
	
		return builder.create();
	}
}
