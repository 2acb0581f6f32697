/*
 * Shows a link dialog for a long-pressed link once WebView.requestFocusNodeHref has filled in this
 * handler's message, using the activity and tab manager of the listener that created it.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

import android.os.Handler;
import android.os.Message;

import valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs.WebDialogs;

@SuppressWarnings("HandlerLeak")
final class AnchorUrlHandler extends Handler {
    final HitTestLongClickListener owner;

    AnchorUrlHandler(HitTestLongClickListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        String title = msg.getData().getString("title", "");
        String url = msg.getData().getString("url", "");

        // An empty URL means no link was resolved, so nothing is shown.
        if (!url.isEmpty()) {
            WebDialogs.linkDialog(owner.activity, owner.controller, title, url).show();
        }
    }
}
