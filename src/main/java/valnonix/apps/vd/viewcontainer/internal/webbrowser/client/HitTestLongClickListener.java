/*
 * Handles long presses on a browser WebView by asking it what lies under the touch point and
 * opening a matching dialog: phone numbers and email addresses directly, and plain images with a
 * file name derived from the URL. Links and image links need their href, which WebView delivers
 * asynchronously to AnchorUrlHandler or ImageUrlHandler. Both handlers read the activity and
 * controller fields kept here.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

import android.app.Activity;
import android.net.MailTo;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import valnonix.apps.vd.util.FileUtils;
import valnonix.apps.vd.util.TelUri;
import valnonix.apps.vd.util.UrlUtils;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs.WebDialogs;

public class HitTestLongClickListener implements android.view.View.OnLongClickListener {
    private static final String TAG = "a";

    /**
     * Package-visible so the URL handlers can build their dialogs from them.
     */
    Activity activity;
    TabManager controller;

    public HitTestLongClickListener(Activity activity, TabManager controller) {
        this.activity = activity;
        this.controller = controller;
    }

    @Override
    public boolean onLongClick(View view) {
        // The listener must only be attached to a WebView, because any other view fails this cast.
        WebView webView = (WebView) view;
        WebView.HitTestResult result = webView.getHitTestResult();

        // Returning false leaves the long press to default handling.
        if (result == null) {
            return false;
        }

        switch (result.getType()) {
            case WebView.HitTestResult.PHONE_TYPE: {
                new StringBuilder("Phone HitTestResult type, with data: ").append(result.getExtra());

                String number = TelUri.toTelUri(result.getExtra());
                WebDialogs.phoneDialog(activity, number).show();

                return true;
            }
            case WebView.HitTestResult.EMAIL_TYPE: {
                new StringBuilder("Email HitTestResult type, with data: ").append(result.getExtra());

                String email = result.getExtra();
                // Adds the mailto: prefix only when it is missing, so name@host becomes
                // mailto:name@host and an existing mailto: link is left as it is.
                if (!MailTo.isMailTo(email)) {
                    email = "mailto:" + email;
                }

                WebDialogs.emailDialog(activity, email).show();

                return true;
            }
            case WebView.HitTestResult.IMAGE_TYPE: {
                new StringBuilder("Image HitTestResult type, with data: ").append(result.getExtra());

                String imageUrl = result.getExtra();

                // When the URL path yields no name, the name falls back to the page title and then
                // to the whole image URL.
                String fileName = FileUtils.getFileName(UrlUtils.getPath(imageUrl));

                if (fileName == null || fileName.isEmpty()) {
                    fileName = webView.getTitle();
                }

                if (fileName == null || fileName.isEmpty()) {
                    fileName = imageUrl;
                }

                WebDialogs.imageDialog(activity, controller, fileName, imageUrl).show();

                return true;
            }
            case WebView.HitTestResult.SRC_ANCHOR_TYPE: {
                new StringBuilder("Anchor HitTestResult type, with data: ").append(result.getExtra());

                // The handler is created here on the UI thread, so the reply arrives there.
                // requestFocusNodeHref fills the message data with url, title and src before
                // sending it.
                Message handlerMessage = new AnchorUrlHandler(this).obtainMessage();
                webView.requestFocusNodeHref(handlerMessage);

                return true;
            }
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: {
                new StringBuilder("Image anchor HitTestResult type, with data: ").append(result.getExtra());

                Message handlerMessage = new ImageUrlHandler(this).obtainMessage();
                webView.requestFocusNodeHref(handlerMessage);

                return true;
            }

            // Other types, such as editable fields or unknown content, are left to default
            // handling.
            default: {
                new StringBuilder("Unsupported HitTestResult type: ").append(result.getType()).append(" - discarding");

                return false;
            }
        }
    }
}
