/*
 * Fans each WebViewListener callback out to every registered listener, in the order they were
 * added, so one object can stand in for several. The URL query is the exception: only the first
 * registered listener answers it, and an empty string comes back when none is registered.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.listener;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public final class WebViewListenerList implements WebViewListener {
    /**
     * Raw list holding WebViewListener instances. addListener appends without checking for
     * duplicates, so a listener added twice is called twice for each event.
     */
    private List listeners = new ArrayList(4);

    public final void addListener(WebViewListener webViewListener) {
        this.listeners.add(webViewListener);
    }

    @Override
    public final String getUrl() {
        if (this.listeners.isEmpty()) {
            return "";
        }
        return ((WebViewListener) this.listeners.get(0)).getUrl();
    }

    @Override
    public final void onUrlChanged(String url) {
        for (WebViewListener listener : (List<WebViewListener>) this.listeners) {
            listener.onUrlChanged(url);
        }
    }

    @Override
    public final void onPageFinished(WebView webView) {
        for (WebViewListener listener : (List<WebViewListener>) this.listeners) {
            listener.onPageFinished(webView);
        }
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        for (WebViewListener listener : (List<WebViewListener>) this.listeners) {
            listener.onProgressChanged(webView, progress);
        }
    }

    @Override
    public final void onResourceRequested(WebView webView) {
        for (WebViewListener listener : (List<WebViewListener>) this.listeners) {
            listener.onResourceRequested(webView);
        }
    }
}
