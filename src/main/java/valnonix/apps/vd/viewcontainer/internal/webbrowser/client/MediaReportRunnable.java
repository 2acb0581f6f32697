package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

import android.webkit.WebView;

/**
 * Runs on the UI thread. Recommended media is listed first among the tab's downloads, other media
 * after it.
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
            owner.tabManager.addRecommendedDownload(view, url);
        } else {
            owner.tabManager.addOtherDownload(view, url);
        }
    }
}
