/*
 * Shows the image-link dialog for a long-pressed linked image once WebView.requestFocusNodeHref
 * has filled this handler's message with the link URL and image source. Nothing is shown when the
 * link URL is empty.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

import android.os.Handler;
import android.os.Message;

import valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs.WebDialogs;

@SuppressWarnings("HandlerLeak")
final class ImageUrlHandler extends Handler {
    final HitTestLongClickListener owner;

    ImageUrlHandler(HitTestLongClickListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        String imageLink = msg.getData().getString("url", "");
        String imageSource = msg.getData().getString("src", "");

        if (!imageLink.isEmpty()) {
            WebDialogs.imageLinkDialog(owner.activity, owner.controller, imageSource, imageLink).show();
        }
    }
}
