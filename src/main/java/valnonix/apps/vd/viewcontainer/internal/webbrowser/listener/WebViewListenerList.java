package valnonix.apps.vd.viewcontainer.internal.webbrowser.listener;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans each WebViewListener callback out to every registered listener, in the order they were
 * added.
 */
public final class WebViewListenerList implements WebViewListener {
    private List listeners = new ArrayList(4);

    public final void addListener(WebViewListener webViewListener) {
        this.listeners.add(webViewListener);
    }

    @Override
    public final String getUrl() {
        // With no listeners there is no URL to report, so the empty string stands in for it and
        // callers never get null from here.
        if (this.listeners.isEmpty()) {
            return "";
        }
        // Only the first listener added answers getUrl; later ones are never asked.
        return ((WebViewListener) this.listeners.get(0)).getUrl();
    }

    @Override
    public final void onUrlChanged(String str) {
        for (WebViewListener onUrlChanged : (List<WebViewListener>) this.listeners) {
            onUrlChanged.onUrlChanged(str);
        }
    }

    @Override
    public final void onWebViewCreated(WebView webView) {
        for (WebViewListener onWebViewCreated : (List<WebViewListener>) this.listeners) {
            onWebViewCreated.onWebViewCreated(webView);
        }
    }

    @Override
    public final void onWebViewProgress(WebView webView, int i) {
        for (WebViewListener onWebViewProgress : (List<WebViewListener>) this.listeners) {
            onWebViewProgress.onWebViewProgress(webView, i);
        }
    }

    @Override
    public final void onWebViewDestroyed(WebView webView) {
        for (WebViewListener onWebViewDestroyed : (List<WebViewListener>) this.listeners) {
            onWebViewDestroyed.onWebViewDestroyed(webView);
        }
    }
}
