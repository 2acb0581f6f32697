/*
 * Answers the popup dialog's cancel button by sending the pending create-window message without
 * attaching a WebView, so WebView's pending request ends with no popup opened.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

import android.content.DialogInterface;
import android.os.Message;

final class PopupCancelListener implements DialogInterface.OnClickListener {
    final BrowserChromeClient chromeClient;
    final Message message;

    PopupCancelListener(BrowserChromeClient chromeClient, Message resultMsg) {
        this.chromeClient = chromeClient;
        this.message = resultMsg;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int button) {
        message.sendToTarget();
    }
}
