/*
 * Action mode shown while the tab strip is open. It offers adding a tab and removing all tabs.
 * Ending the mode, for example with its close button, hides the strip.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

import valnonix.apps.vd.R;

final class TabActionModeCallback implements ActionMode.Callback {
    final TabManager tabManager;

    TabActionModeCallback(TabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.browser_vc_tabs_actions, menu);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        this.tabManager.hide();
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed here.
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.addTab:
                this.tabManager.addTab();
                return true;
            case R.id.removeAllTabs:
                BrowserTab current = this.tabManager.getCurrentTab();
                // Only the current tab is paused, which takes its URL edit out of the toolbar.
                // Every tab's WebView is then destroyed before the tab views and the list are
                // cleared.
                for (BrowserTab tab : (List<BrowserTab>) this.tabManager.tabs) {
                    if (tab == current) {
                        tab.pause();
                    }
                    tab.destroy();
                }
                this.tabManager.tabsContainer.removeAllViews();
                this.tabManager.tabs.clear();
                // A fresh tab replaces the removed ones, and selecting it puts its WebView in the
                // browser container.
                this.tabManager.addTab();
                return true;
            default:
                return false;
        }
    }
}
