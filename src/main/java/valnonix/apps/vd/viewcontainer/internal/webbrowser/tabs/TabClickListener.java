/*
 * Selects the tab whose screenshot or placeholder was clicked, found by a linear search over the
 * manager's tabs. An unmatched view yields -1; switchToTab ignores it, but selectTab still hides
 * the strip.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    final TabManager tabManager;

    TabClickListener(TabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public final void onClick(View view) {
        int position = 0;
        while (true) {
            if (position >= this.tabManager.tabs.size()) {
                position = -1;
                break;
            } else if (((BrowserTab) this.tabManager.tabs.get(position)).isScreenShotView(view)) {
                break;
            } else {
                position++;
            }
        }
        this.tabManager.selectTab(position);
    }
}
