/*
 * Passes the file chooser's activity result back to WebView. The result code and intent are parsed
 * with FileChooserParams.parseResult, and the resulting URIs, null on cancel, go to the callback
 * that WebView gave onShowFileChooser.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import valnonix.apps.vd.activity.result.ActivityResultCallback;

final class FileChooserCallback implements ActivityResultCallback {

    final BrowserChromeClient chromeClient;
    final ValueCallback callback;

    FileChooserCallback(BrowserChromeClient chromeClient, ValueCallback callback) {
        this.chromeClient = chromeClient;
        this.callback = callback;
    }

    @Override
    public final void onActivityResult(int resultCode, Intent data) {
        Uri[] files = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
        callback.onReceiveValue(files);
    }

}
