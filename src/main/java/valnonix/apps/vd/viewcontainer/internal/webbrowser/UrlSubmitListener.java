package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEditListener;

/**
 * Hides the history suggestions and the bookmarks panel once a URL is submitted.
 */
final class UrlSubmitListener implements UrlEditListener {
    final WebBrowserContainer owner;

    UrlSubmitListener(WebBrowserContainer ctr) {
        owner = ctr;
    }

    @Override
    public final void onUrlEntered(String url) {
        owner.hideHistory();
        owner.bookmarksPanel.hide();
    }
}
