/*
 * Wraps a PageListener so its page-ready and page-hidden events pass through only while the owning
 * tab is selected. The tab's flag is read each time an event arrives.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

final class TabSelectionListener implements PageListener {
    final BrowserTab tab;
    private PageListener delegate;

    public TabSelectionListener(BrowserTab tab, PageListener selectionListener) {
        this.tab = tab;
        this.delegate = selectionListener;
    }

    @Override
    public final void onPageReady() {
        if (this.tab.selected) {
            this.delegate.onPageReady();
        }
    }

    @Override
    public final void onPageHidden() {
        if (this.tab.selected) {
            this.delegate.onPageHidden();
        }
    }
}
