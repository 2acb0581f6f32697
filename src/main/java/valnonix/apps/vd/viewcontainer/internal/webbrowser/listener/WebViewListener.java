package valnonix.apps.vd.viewcontainer.internal.webbrowser.listener;

import android.webkit.WebView;

/**
 * Receives URL changes, load progress, finished pages and resource requests of a WebView, and
 * reports the current URL.
 */
public interface WebViewListener {
    String getUrl();

    void onUrlChanged(String url);

    void onPageFinished(WebView webView);

    void onResourceRequested(WebView webView);

    void onProgressChanged(WebView webView, int progress);
}
