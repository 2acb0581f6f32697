package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.view.View;

/**
 * Closes the tab whose close button was clicked, keeping at least one tab open.
 */
final class CloseTabClickListener implements View.OnClickListener {
    final TabManager tabManager;

    CloseTabClickListener(TabManager tabManager2) {
        this.tabManager = tabManager2;
    }

    @Override
    public final void onClick(View view) {
        TabManager tabManager2 = this.tabManager;
        int i2 = 0;
        while (true) {
            if (i2 >= this.tabManager.tabs.size()) {
                // -1 means no tab matched; closeTab ignores it.
                i2 = -1;
                break;
            } else if (((BrowserTab) this.tabManager.tabs.get(i2)).isCloseTabView(view)) {
                break;
            } else {
                i2++;
            }
        }
        TabManager.closeTab(tabManager2, i2);
        // An empty list gets a fresh tab so that one always exists.
        if (this.tabManager.tabs.isEmpty()) {
            this.tabManager.addTab();
        }
    }
}
