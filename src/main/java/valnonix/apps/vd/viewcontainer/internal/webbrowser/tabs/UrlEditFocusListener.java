/*
 * When editing in the URL field finishes, focus moves back from the field to the tab's WebView
 * through focusWebView.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlSearchHandler;

final class UrlEditFocusListener implements UrlSearchHandler {
    final BrowserTab tab;

    UrlEditFocusListener(BrowserTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onEditFinished() {
        this.tab.focusWebView();
    }
}
