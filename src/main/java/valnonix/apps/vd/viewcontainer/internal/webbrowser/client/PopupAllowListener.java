/*
 * Answers the popup dialog's allow button by passing the opener's URL and the pending
 * create-window message to BrowserChromeClient.openInNewTab, which attaches a new tab's WebView to
 * the message and sends it.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

import android.content.DialogInterface;
import android.os.Message;

final class PopupAllowListener implements DialogInterface.OnClickListener {
    final BrowserChromeClient chromeClient;
    final String url;
    final Message message;

    PopupAllowListener(BrowserChromeClient chromeClient, String originalUrl,
                              Message resultMsg) {
        this.chromeClient = chromeClient;
        this.url = originalUrl;
        this.message = resultMsg;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int button) {
        chromeClient.openInNewTab(url, message);
    }
}
