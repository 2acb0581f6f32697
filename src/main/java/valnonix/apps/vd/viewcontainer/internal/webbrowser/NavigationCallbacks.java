/*
 * Keeps the downloads UI in step with the current page. On either event the download list is
 * refreshed; the floating downloads button is refreshed when a page is ready and dismissed when it
 * is hidden.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.PageListener;

final class NavigationCallbacks implements PageListener {
    final WebBrowserContainer owner;

    NavigationCallbacks(WebBrowserContainer ctr) {
        owner = ctr;
    }

    @Override
    public final void onPageReady() {
        owner.getDownloadListAdapter().refresh();
        owner.downloadsButton.refresh();
    }

    @Override
    public final void onPageHidden() {
        owner.getDownloadListAdapter().refresh();
        owner.downloadsButton.dismiss();
    }
}
