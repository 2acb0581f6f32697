/*
 * Closes the tab whose close control was clicked, found by a linear search over the manager's
 * tabs. A view that no tab owns yields -1, which closeTab ignores. If the list is then empty, a
 * fresh tab is added.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.view.View;

final class CloseTabClickListener implements View.OnClickListener {
    final TabManager tabManager;

    CloseTabClickListener(TabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public final void onClick(View view) {
        int position = 0;
        while (true) {
            if (position >= this.tabManager.tabs.size()) {
                position = -1;
                break;
            } else if (((BrowserTab) this.tabManager.tabs.get(position)).isCloseTabView(view)) {
                break;
            } else {
                position++;
            }
        }
        TabManager.closeTab(this.tabManager, position);
        if (this.tabManager.tabs.isEmpty()) {
            this.tabManager.addTab();
        }
    }
}
