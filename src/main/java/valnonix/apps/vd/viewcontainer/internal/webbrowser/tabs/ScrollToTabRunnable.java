/*
 * Centres a tab's view in the horizontal tab strip. For example, a view spanning 400 to 600 in a
 * 300-wide scroll view scrolls to (400+600-300)/2 = 350.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.view.View;

final class ScrollToTabRunnable implements Runnable {
    final BrowserTab tab;
    final TabManager tabManager;

    ScrollToTabRunnable(TabManager tabManager, BrowserTab tab) {
        this.tabManager = tabManager;
        this.tab = tab;
    }

    @Override
    public final void run() {
        View view = this.tab.getView();
        this.tabManager.tabsScrollView.smoothScrollTo((view.getLeft() + view.getRight() - this.tabManager.tabsScrollView.getWidth()) / 2, 0);
    }
}
