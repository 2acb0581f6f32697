package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlSearchHandler;

/**
 * Returns focus to the tab's WebView once URL editing finishes.
 */
final class UrlEditFocusListener implements UrlSearchHandler {
    final BrowserTab tab;

    private UrlEditFocusListener(BrowserTab tab2) {
        this.tab = tab2;
    }

    /**
     * The byte argument is never used; this constructor only forwards to the private one.
     */
    UrlEditFocusListener(BrowserTab tab2, byte b) {
        this(tab2);
    }

    @Override
    public final void onEditFinished() {
        this.tab.focusWebView();
    }
}
