package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlSearchHandler;

/**
 * Returns focus to the tab's WebView once URL editing finishes.
 */
final class UrlEditFocusListener implements UrlSearchHandler {
    final BrowserTab tab;

    private UrlEditFocusListener(BrowserTab tab) {
        this.tab = tab;
    }

    /**
     * The byte argument is never used; this constructor only forwards to the private one.
     */
    UrlEditFocusListener(BrowserTab tab, byte b) {
        this(tab);
    }

    @Override
    public final void onEditFinished() {
        this.tab.focusWebView();
    }
}
