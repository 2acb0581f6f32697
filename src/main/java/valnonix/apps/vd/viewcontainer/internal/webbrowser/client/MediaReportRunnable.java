package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

import android.webkit.WebView;

/**
 * Runs on the UI thread. Recommended media replaces the current tab's page, and other media opens
 * in a new tab.
 */
final class MediaReportRunnable implements Runnable {
    final BrowserWebViewClient owner;
    final boolean recommended;
    final WebView view;
    final String url;

    MediaReportRunnable(BrowserWebViewClient owner, boolean recommended, WebView view, String url) {
        this.owner = owner;
        this.recommended = recommended;
        this.view = view;
        this.url = url;
    }

    @Override
    public final void run() {
        if (recommended) {
            owner.tab.loadUrlFromEdit(view, url);
        } else {
            owner.tab.openUrlInNewTab(view, url);
        }
    }
}
