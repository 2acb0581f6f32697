/*
 * Reacts to a URL being submitted from the address field by telling the search handler the edit is
 * finished; the entered URL itself is not used here.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEditListener;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlSearchHandler;

final class SearchSubmitListener implements UrlEditListener {
    final WebBrowserContainer owner;
    /**
     * Set once in the constructor to the handler that UrlEditProvider received for this address
     * field.
     */
    private UrlSearchHandler searchHandler;

    public SearchSubmitListener(WebBrowserContainer webBrowserContainer, UrlSearchHandler handler) {
        this.owner = webBrowserContainer;
        this.searchHandler = handler;
    }

    @Override
    public final void onUrlEntered(String url) {
        this.searchHandler.onEditFinished();
    }
}
