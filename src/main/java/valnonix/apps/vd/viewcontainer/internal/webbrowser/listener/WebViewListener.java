package valnonix.apps.vd.viewcontainer.internal.webbrowser.listener;

import android.webkit.WebView;

/**
 * Receives URL changes and the create, progress and destroy events of a WebView, and reports the
 * current URL.
 */
public interface WebViewListener {
    String getUrl();

    void onUrlChanged(String str);

    void onWebViewCreated(WebView webView);

    void onWebViewDestroyed(WebView webView);

    void onWebViewProgress(WebView webView, int i);
}
