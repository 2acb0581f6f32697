/*
 * Hosts the in-app web browser. It builds the tab manager, bookmarks panel, downloads button,
 * fullscreen video overlay, download list and history list, and links them through small callback
 * classes that keep a reference back to this container. Subclasses supply the tab client, the
 * address field and one address-field listener. The lifecycle calls come in pairs: onCreate
 * registers the refresh receiver that onDestroy unregisters, and onStart saves action bar options
 * that onStop puts back. Back presses close the topmost open piece of UI before any navigation
 * happens in the current tab.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebIconDatabase;
import android.webkit.WebViewDatabase;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.settings.Settings;
import valnonix.apps.vd.progress.ProgressListener;
import valnonix.apps.vd.toolbar.ToolbarController;
import valnonix.apps.vd.util.DialogUtils;
import valnonix.apps.vd.util.MenuUtils;
import valnonix.apps.vd.viewcontainer.BaseViewContainer;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.adapters.DownloadAdapter;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.adapters.HistoryAdapter;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.client.BrowserClient;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.panels.BookmarksPanel;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.panels.DownloadFabController;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.panels.FullscreenVideoController;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.BrowserTab;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEdit;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEditListener;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.webview.WebViewFactory;

public abstract class WebBrowserContainer extends BaseViewContainer {
    /**
     * Fields without the private modifier are read directly by the callback classes in this
     * package.
     */
    MasterActivity activity;
    ToolbarController host;
    View rootView;
    TabManager tabManager;
    DownloadFabController downloadsButton;
    ListView historyView;
    /**
     * Holds the action bar display options captured in onStart; it only has meaning after onStart
     * has run.
     */
    private int savedActionBarState;
    private ProgressListener visibilityListener;
    BookmarksPanel bookmarksPanel;
    private FullscreenVideoController overlayPanel;
    private ListView downloadListView;
    /**
     * Created together with the container, so onCreate and onDestroy register and unregister the
     * same instance.
     */
    private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

    /**
     * The construction order is fixed by dependencies. The root view is inflated before the tab
     * manager, which the panels and downloads button need. The web view factory is set only after
     * the bookmarks panel and overlay exist. createTabFactory runs before any field is assigned,
     * so subclass implementations must not rely on this container's fields.
     */
    public WebBrowserContainer(MasterActivity masterActivity, ToolbarController containerHost, ProgressListener listener) {
        LayoutInflater.from(masterActivity);
        BrowserClient tabFactory = createTabFactory();
        this.activity = masterActivity;
        this.host = containerHost;
        this.visibilityListener = listener;
        this.rootView = masterActivity.getLayoutInflater().inflate(R.layout.browser_vc, null, false);
        this.tabManager = new TabManager(containerHost, masterActivity, this.rootView, new UrlEditProvider(this), tabFactory, new NavigationCallbacks(this));
        this.bookmarksPanel = new BookmarksPanel(masterActivity, this.tabManager);
        this.downloadsButton = new DownloadFabController(masterActivity, this.rootView, this.tabManager);
        this.overlayPanel = new FullscreenVideoController(this.rootView, containerHost);
        this.tabManager.setWebViewFactory(new WebViewFactory(masterActivity, this.tabManager, this.bookmarksPanel, this.overlayPanel, listener));
        this.downloadListView = (ListView) this.activity.getLayoutInflater().inflate(R.layout.browser_vc_download_list, null);
        // The header is added before setAdapter, so the list wraps the adapter in a
        // HeaderViewListAdapter, which getDownloadListAdapter unwraps.
        this.downloadListView.addHeaderView(LayoutInflater.from(this.activity).inflate(R.layout.browser_vc_download_list_header, null));
        this.downloadListView.setAdapter(new DownloadAdapter(this.activity, this.tabManager, this.downloadsButton));
        this.historyView = (ListView) this.rootView.findViewById(R.id.historyView);
        this.historyView.setAdapter(new HistoryAdapter(this.activity, new HistoryCallbacks(this)));
        // The icon database may be unavailable; it is opened in the private app directory named
        // icons only when one is obtained.
        WebIconDatabase iconDatabase = getIconDatabase();
        if (iconDatabase != null) {
            iconDatabase.open(this.activity.getDir("icons", Context.MODE_PRIVATE).getPath());
        }
        // The first tab is added last, once the history, download list and handlers it may notify
        // are in place.
        this.tabManager.addTab();
    }

    protected abstract BrowserClient createTabFactory();

    protected abstract UrlEdit inflateUrlEdit(LayoutInflater layoutInflater);

    protected abstract UrlEditListener createUrlEditListener();

    @Override
    public final Activity getActivity() {
        return this.activity;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The filter's action is the same one RefreshReceiver checks for.
        this.activity.registerReceiver(this.refreshReceiver, new IntentFilter("webBrowserRefreshPageCommand"));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The action bar state is saved so that onStop can restore it exactly.
        this.savedActionBarState = this.activity.getSupportActionBar().getDisplayOptions();
        ActionBar actionBar = this.activity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.show();
        this.activity.setTitle(R.string.browserViewContainerTitle);
        // The download list becomes the right drawer only while the browser is in view; onStop
        // removes it again.
        this.activity.setRightDrawerView(this.downloadListView);
        getDownloadListAdapter().refresh();
        // enableVisibility here is paired with disableVisibility in onStop, and resuming the
        // current tab is paired with pausing it there.
        this.visibilityListener.enableVisibility();
        if (this.tabManager.hasTabs()) {
            this.tabManager.getCurrentTab().resume();
        }
        this.downloadsButton.show();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Puts back the action bar state saved in onStart, then restores the orientation and
        // system UI the browser may have changed.
        this.activity.getSupportActionBar().setDisplayOptions(this.savedActionBarState);
        this.host.restoreOrientation();
        this.host.restoreSystemUi();
        this.activity.removeRightDrawerView();
        this.visibilityListener.disableVisibility();
        if (this.tabManager.hasTabs()) {
            this.tabManager.getCurrentTab().pause();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered before the tabs are closed, so no refresh broadcast reaches
        // the tab manager after that.
        this.activity.unregisterReceiver(this.refreshReceiver);
        this.tabManager.closeAll();
        WebIconDatabase iconDatabase = getIconDatabase();
        if (iconDatabase != null) {
            iconDatabase.removeAllIcons();
        }
    }

    /**
     * Clears the stored browser data only when the clear-on-exit setting is on; unlike the
     * clearData menu item, it shows no toast.
     */
    public final void onAppExit() {
        if (Settings.isClearDataOnExit()) {
            clearData();
        }
    }

    @Override
    public final View getView() {
        return this.rootView;
    }

    /**
     * Each press closes one layer, checked in this order: fullscreen video, tab switcher,
     * bookmarks, history suggestions, an overlay shown in the current tab, then back navigation
     * within the tab. The base class handles the press only when none of these applies. For
     * example, with bookmarks open over a page that has history, the first press hides the
     * bookmarks and the second goes back a page.
     */
    @Override
    public final boolean onBackPressed() {
        if (this.overlayPanel.isShowing()) {
            this.overlayPanel.hideCustomView();
            return true;
        } else if (this.tabManager.isVisible()) {
            this.tabManager.hide();
            return true;
        } else if (this.bookmarksPanel.isVisible()) {
            this.bookmarksPanel.hide();
            return true;
        } else if (isHistoryVisible()) {
            hideHistory();
            return true;
        } else {
            BrowserTab tab = this.tabManager.getCurrentTab();
            // An overlay in the current tab is closed through hideSearch, and the press counts as
            // handled.
            if (tab != null && tab.isOverlayShown()) {
                BrowserTab fullscreenTab = this.tabManager.getCurrentTab();
                if (fullscreenTab != null) {
                    fullscreenTab.hideSearch();
                }
                return true;
            }
            BrowserTab currentTab = this.tabManager.getCurrentTab();
            if (currentTab != null && currentTab.canGoBack()) {
                this.tabManager.goBack();
                return true;
            } else {
                return super.onBackPressed();
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.activity.getMenuInflater().inflate(R.menu.browser_vc_actions, menu);
        // Expects the first item of browser_vc_actions to have a submenu.
        MenuUtils.setUpSubMenu(this.activity, menu.getItem(0).getSubMenu());
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Each item handled here returns true. Forward, back, home, tabs, bookmarks and clear data
        // also hide the history suggestions; refresh, search and ad block leave them as they are.
        switch (menuItem.getItemId()) {
            case R.id.refresh:
                BrowserTab tab = this.tabManager.getCurrentTab();
                if (tab != null) {
                    tab.reload();
                }
                return true;
            case R.id.forward:
                tab = this.tabManager.getCurrentTab();
                if (tab != null) {
                    tab.clearDownloads();
                    tab.goForward();
                }
                hideHistory();
                return true;
            case R.id.back:
                this.tabManager.goBack();
                hideHistory();
                return true;
            case R.id.home:
                // Home loads the start page from settings in the current tab through the tab
                // manager.
                this.tabManager.loadUrl(Settings.getBrowserStartPage());
                hideHistory();
                return true;
            case R.id.search:
                BrowserTab currentTab = this.tabManager.getCurrentTab();
                if (currentTab != null) {
                    currentTab.showSearch();
                }
                return true;
            case R.id.tabs:
                if (this.tabManager.isVisible()) {
                    this.tabManager.hide();
                } else {
                    this.tabManager.show();
                }
                hideHistory();
                return true;
            case R.id.bookmarks:
                this.bookmarksPanel.toggle();
                hideHistory();
                return true;
            case R.id.clearData:
                clearData();
                Toast.makeText(this.activity, R.string.dataClearedMsg, Toast.LENGTH_SHORT).show();
                hideHistory();
                return true;
            case R.id.adBlock:
                DialogUtils.showAdBlockDialog(this.activity, this.tabManager.getCurrentUrl());
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    public final void loadUrl(String url) {
        this.tabManager.loadUrl(url);
    }

    /**
     * Passes straight to the tab manager, which reapplies the user agent to all tabs.
     */
    public final void reloadTabs() {
        this.tabManager.setUserAgentForAll();
    }

    /**
     * Wipes the WebView-wide stores: form data, saved passwords, HTTP auth credentials, cookies
     * and geolocation permissions. It then clears per-tab data through the tab manager.
     * CookieSyncManager is created first, because older platform versions need it before
     * CookieManager is used.
     */
    private void clearData() {
        CookieSyncManager.createInstance(this.activity);
        WebViewDatabase instance = WebViewDatabase.getInstance(this.activity);
        instance.clearFormData();
        instance.clearUsernamePassword();
        instance.clearHttpAuthUsernamePassword();
        // From API 21 the asynchronous removeAllCookies is used with no callback; older versions
        // use the synchronous removeAllCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeAllCookie();
        }
        GeolocationPermissions.getInstance().clearAll();
        this.tabManager.clearAllData();
    }

    // Returns null when the icon database cannot be obtained.
    private static WebIconDatabase getIconDatabase() {
        // Any exception from getInstance is turned into null, and both callers skip icon work in
        // that case.
        try {
            return WebIconDatabase.getInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unwraps the HeaderViewListAdapter that comes from the list header; the plain cast covers a
     * list with no wrapper.
     */
    final DownloadAdapter getDownloadListAdapter() {
        ListAdapter adapter = this.downloadListView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            return (DownloadAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (DownloadAdapter) adapter;
    }

    /**
     * Hiding also clears the adapter. The next non-empty text in UrlTextWatcher sees a hidden list
     * and reloads before filtering.
     */
    final void hideHistory() {
        if (isHistoryVisible()) {
            this.historyView.setVisibility(View.GONE);
            getHistoryAdapter().clear();
        }
    }

    final boolean isHistoryVisible() {
        // Only VISIBLE counts as shown, so an INVISIBLE list is treated as hidden.
        return this.historyView.getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the setting on every call, so a change applies to the next text change or content
     * event.
     */
    static boolean isHistoryEnabled() {
        if (Settings.isHistoryEnabled()) {
            return true;
        }
        return false;
    }

    final HistoryAdapter getHistoryAdapter() {
        // Returns null only when historyView is null; the constructor sets it from the root view
        // before any callback can run.
        return this.historyView != null ? (HistoryAdapter) this.historyView.getAdapter() : null;
    }

}
