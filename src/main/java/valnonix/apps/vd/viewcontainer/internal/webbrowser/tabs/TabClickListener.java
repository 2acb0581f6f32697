package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.view.View;

/**
 * Selects the tab whose screenshot or placeholder was clicked.
 */
final class TabClickListener implements View.OnClickListener {
    final TabManager tabManager;

    TabClickListener(TabManager tabManager2) {
        this.tabManager = tabManager2;
    }

    @Override
    public final void onClick(View view) {
        TabManager tabManager2 = this.tabManager;
        int i2 = 0;
        while (true) {
            if (i2 >= this.tabManager.tabs.size()) {
                // -1 means no tab matched. switchToTab ignores it and only the strip is hidden.
                i2 = -1;
                break;
            } else if (((BrowserTab) this.tabManager.tabs.get(i2)).isScreenShotView(view)) {
                break;
            } else {
                i2++;
            }
        }
        tabManager2.selectTab(i2);
    }
}
