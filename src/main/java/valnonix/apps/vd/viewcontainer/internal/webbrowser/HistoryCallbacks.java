/*
 * Handles events from the history suggestion list for the container. Choosing an entry loads it in
 * the current tab, then closes the suggestions and bookmarks and hides the keyboard. The list also
 * hides when its content becomes empty.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.view.View;

import valnonix.apps.vd.util.KeyboardUtils;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.adapters.HistoryListener;

final class HistoryCallbacks implements HistoryListener {
    final WebBrowserContainer owner;

    HistoryCallbacks(WebBrowserContainer ctr) {
        owner = ctr;
    }

    @Override
    public final void onItemClicked(String url) {
        owner.tabManager.loadUrl(url);
        owner.hideHistory();
        owner.bookmarksPanel.hide();
        KeyboardUtils.hide(owner.rootView);
    }

    @Override
    public final void onContentEmpty() {
        owner.hideHistory();
    }

    @Override
    public final void onContentAvailable() {
        // The list is shown only when history is enabled in settings and it is not already
        // visible.
        if (WebBrowserContainer.isHistoryEnabled() && !owner.isHistoryVisible()) {
            owner.historyView.setVisibility(View.VISIBLE);
        }
    }
}
