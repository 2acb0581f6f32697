/*
 * Owns the ordered list of browser tabs, the strip of tab views, and the container that shows the
 * current tab's WebView. The current tab is not stored; it is found by matching the WebView in
 * browserContainer against the list, so switchToTab's swap of that child is what changes the
 * selection. Showing the strip starts the periodic update, the action mode and a layout watcher,
 * and locks the menu drawer; hide undoes each of these. Calls that name a WebView go to the tab
 * that owns it and are dropped when no tab does.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.os.Handler;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.http.UserAgent;
import valnonix.apps.vd.toolbar.ToolbarController;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.client.BrowserClient;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEditFactory;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.webview.WebViewFactory;

public class TabManager {
    static final String LOG_TAG = "j";
    private ActionMode actionMode;
    private ActionMode.Callback actionModeCallback;
    private MasterActivity activity;
    private View.OnClickListener closeClickListener;
    private final long delayMs = 1000;
    private ViewSizeWatcher layoutListener;
    private PageListener selectionListener;
    /**
     * Runs updateRunnable while the strip is visible. show posts it and hide removes it.
     */
    Handler handler = new Handler();
    private View.OnClickListener tabClickListener;
    private FrameLayout browserContainer;
    private FrameLayout tabsScrollContainer;
    LinearLayout tabsContainer;
    /**
     * Raw list of BrowserTab in the same order as their views in tabsContainer. addTab, closeTab
     * and the remove-all action change both together.
     */
    List tabs = new ArrayList();
    private FrameLayout emptyContainer;
    private ToolbarController toolbarHost;
    private UrlEditFactory urlEditFactory;
    Runnable updateRunnable = new PeriodicTask(this);
    HorizontalScrollView tabsScrollView;
    /**
     * One capturer shared by every tab, built over the browser and empty containers.
     */
    private ScreenshotCapturer screenshotCapturer;
    private WebViewFactory webViewFactory;

    public TabManager(ToolbarController toolbarHost, MasterActivity activity, View rootView, UrlEditFactory urlEditFactory, BrowserClient browserClient, PageListener selectionListener) {
        this.layoutListener = new ViewSizeWatcher(this);
        this.tabClickListener = new TabClickListener(this);
        this.closeClickListener = new CloseTabClickListener(this);
        this.actionModeCallback = new TabActionModeCallback(this);
        this.toolbarHost = toolbarHost;
        this.activity = activity;
        this.tabsScrollContainer = (FrameLayout) rootView.findViewById(R.id.tabsScrollViewContainer);
        this.tabsScrollView = (HorizontalScrollView) rootView.findViewById(R.id.tabsScrollView);
        this.tabsContainer = (LinearLayout) rootView.findViewById(R.id.tabsContainer);
        this.browserContainer = (FrameLayout) rootView.findViewById(R.id.browserViewContainer);
        this.emptyContainer = (FrameLayout) rootView.findViewById(R.id.emptyViewContainer);
        this.urlEditFactory = urlEditFactory;
        this.screenshotCapturer = new ScreenshotCapturer(this.browserContainer, this.emptyContainer, browserClient);
        this.selectionListener = selectionListener;
    }

    /**
     * Must be set before addTab, because the BrowserTab constructor creates its WebView through
     * this factory.
     */
    public final void setWebViewFactory(WebViewFactory webViewFactory) {
        this.webViewFactory = webViewFactory;
    }

    public final void closeAll() {
        for (BrowserTab tab : (List<BrowserTab>) this.tabs) {
            tab.destroy();
        }
        this.browserContainer.removeAllViews();
        this.tabsContainer.removeAllViews();
        this.tabs.clear();
    }

    public final void loadUrl(String url) {
        BrowserTab currentTab = getCurrentTab();
        if (currentTab != null) {
            // The tab's list of downloads is emptied before navigating, so nothing from the
            // previous page is kept.
            currentTab.clearDownloads();
            currentTab.loadUrl(url);
            // Runs after loading because the tab's urlLoaded flag may have just turned true.
            updateContentVisibility();
        }
    }

    public final void goBack() {
        BrowserTab currentTab = getCurrentTab();
        if (currentTab != null) {
            // Going back also empties the tab's download list, like loadUrl does.
            currentTab.clearDownloads();
            currentTab.goBack();
        }
    }

    public final void reloadMatchingUrl(String host) {
        for (BrowserTab tab : (List<BrowserTab>) this.tabs) {
            tab.reloadIfUrlMatches(host);
        }
    }

    public final String getCurrentUrl() {
        if (hasTabs()) {
            return getCurrentTab().getUrl();
        }
        return "";
    }

    public final void clearAllData() {
        for (BrowserTab tab : (List<BrowserTab>) this.tabs) {
            tab.clearData();
        }
        // Besides each tab's WebView data, the favourites store is cleared too.
        AppRepositories.getFavoriteStore().clear();
    }

    public final void setUrlText(WebView sender, String url) {
        BrowserTab tab = findTab(sender);
        if (tab != null) {
            tab.setUrlEditText(url);
        }
    }

    public final void addRecommendedDownload(WebView sender, String url) {
        BrowserTab tab = findTab(sender);
        if (tab != null) {
            tab.addRecommendedDownload(url);
        }
    }

    public final void addOtherDownload(WebView sender, String url) {
        BrowserTab tab = findTab(sender);
        if (tab != null) {
            tab.addOtherDownload(url);
        }
    }

    public final List getDownloads() {
        BrowserTab currentTab = getCurrentTab();
        if (currentTab != null) {
            return currentTab.getDownloads();
        }
        return new ArrayList();
    }

    public final boolean hasDownloads() {
        BrowserTab currentTab = getCurrentTab();
        return currentTab != null && currentTab.hasDownloads();
    }

    public final void setPinned(boolean isPinned) {
        BrowserTab currentTab = getCurrentTab();
        if (currentTab != null) {
            currentTab.setPinned(isPinned);
        }
    }

    public final void addTab() {
        addTab((String) null);
    }

    public final void addTab(String url) {
        // The placeholder flag is fixed from whether the empty container has children at the
        // moment the tab is created.
        BrowserTab tab = new BrowserTab(url, this.activity, this.toolbarHost, LayoutInflater.from(this.activity), this.webViewFactory, this.urlEditFactory, this.screenshotCapturer, hasTabViews(), this.selectionListener, this.tabClickListener, this.closeClickListener);
        this.tabs.add(tab);
        // getView also starts the lazy screenshot and title fill for the new tab view.
        this.tabsContainer.addView(tab.getView());
        // The new tab becomes current, which pauses the previous tab and hides the strip.
        selectTab(this.tabs.size() - 1);
    }

    public final BrowserTab getCurrentTab() {
        // The first child of browserContainer is the current tab's WebView. With no child there is
        // no current tab, and callers get null.
        if (this.browserContainer.getChildCount() > 0) {
            return findTab((WebView) this.browserContainer.getChildAt(0));
        }
        return null;
    }

    public final boolean hasTabs() {
        return this.tabs.size() > 0;
    }

    public final void setUserAgentForAll() {
        String userAgent = UserAgent.getUserAgent();
        for (BrowserTab tab : (List<BrowserTab>) this.tabs) {
            tab.setUserAgent(userAgent);
        }
    }

    public final boolean isVisible() {
        return this.tabsScrollContainer.getVisibility() == View.VISIBLE;
    }

    public final void show() {
        if (!isVisible()) {
            this.tabsScrollContainer.setVisibility(View.VISIBLE);
            BrowserTab currentTab = getCurrentTab();
            if (currentTab != null) {
                // Posted so the scroll runs on a later pass of the message queue, after this call
                // has made the strip visible.
                new Handler().post(new ScrollToTabRunnable(this, currentTab));
            }
            this.handler.post(this.updateRunnable);
            if (this.actionMode == null) {
                // The action mode is started once and kept until hide finishes it.
                this.actionMode = this.activity.startSupportActionMode(this.actionModeCallback);
            }
            ViewSizeWatcher watcher = this.layoutListener;
            // The layout watcher is registered only while the view tree observer is alive. hide
            // removes it under the same check.
            if (watcher.owner.tabsContainer.getViewTreeObserver().isAlive()) {
                watcher.owner.tabsContainer.getViewTreeObserver().addOnGlobalLayoutListener(watcher);
            }
            this.activity.lockMenuDrawer();
        }
    }

    public final void hide() {
        if (isVisible()) {
            this.tabsScrollContainer.setVisibility(View.GONE);
            // Stops the periodic update that show started.
            this.handler.removeCallbacks(this.updateRunnable);
            if (this.actionMode != null) {
                // finish() is called on the action mode before its reference is dropped.
                this.actionMode.finish();
                this.actionMode = null;
            }
            ViewSizeWatcher watcher = this.layoutListener;
            if (watcher.owner.tabsContainer.getViewTreeObserver().isAlive()) {
                watcher.owner.tabsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(watcher);
            }
            this.activity.unlockMenuDrawer();
        }
    }

    public final void selectTab(int position) {
        switchToTab(position);
        hide();
    }

    private void updateContentVisibility() {
        // Container visibility changes only when placeholder views exist. Otherwise both
        // containers keep their current visibility.
        if (hasTabViews()) {
            boolean hasUrl = false;
            if (hasTabs()) {
                hasUrl = getCurrentTab().isUrlLoaded();
            }
            if (hasUrl) {
                this.browserContainer.setVisibility(View.VISIBLE);
                this.emptyContainer.setVisibility(View.GONE);
                return;
            }
            this.browserContainer.setVisibility(View.GONE);
            this.emptyContainer.setVisibility(View.VISIBLE);
        }
    }

    private void switchToTab(int position) {
        BrowserTab previous = getCurrentTab();
        // An invalid index, or the tab that is already current, changes nothing. Otherwise the
        // previous tab is paused, the WebViews are swapped and the new tab is resumed.
        if (isValidIndex(position) && this.tabs.get(position) != previous) {
            if (previous != null) {
                previous.pause();
            }
            // Clearing first keeps browserContainer at one child, which getCurrentTab relies on.
            this.browserContainer.removeAllViews();
            this.browserContainer.addView(((BrowserTab) this.tabs.get(position)).getWebView());
            ((BrowserTab) this.tabs.get(position)).resume();
            updateContentVisibility();
        }
    }

    private boolean isValidIndex(int position) {
        return position >= 0 && position < this.tabs.size();
    }

    private BrowserTab findTab(WebView webView) {
        // Matches by identity with the tab's own WebView and returns null when no tab owns it.
        for (int i = 0; i < this.tabs.size(); i++) {
            if (((BrowserTab) this.tabs.get(i)).hasWebView(webView)) {
                return (BrowserTab) this.tabs.get(i);
            }
        }
        return null;
    }

    private boolean hasTabViews() {
        return this.emptyContainer.getChildCount() > 0;
    }

    // Closes the tab at the given position; if it is the current one, a neighbouring tab is selected first.
    static void closeTab(TabManager tabManager, int position) {
        int i;
        if (tabManager.isValidIndex(position)) {
            BrowserTab currentTab = tabManager.getCurrentTab();
            BrowserTab tab = (BrowserTab) tabManager.tabs.get(position);
            if (tab == currentTab) {
                if (tabManager.tabs.size() > 1) {
                    // The tab to the right is preferred, and the last tab falls back to its left
                    // neighbour. For example, closing current index 0 of 3 switches to 1, and
                    // closing index 2 of 3 also switches to 1.
                    if (position < tabManager.tabs.size() - 1) {
                        i = position + 1;
                    } else {
                        i = position - 1;
                    }
                    tabManager.switchToTab(i);
                } else {
                    // The only tab is paused so its URL edit leaves the toolbar. Its WebView stays
                    // in browserContainer until the next switchToTab clears it.
                    tab.pause();
                }
            }
            tab.destroy();
            // The view is removed before the list entry, while position still indexes this tab.
            tabManager.tabsContainer.removeView(((BrowserTab) tabManager.tabs.get(position)).getView());
            tabManager.tabs.remove(position);
        }
    }
}
