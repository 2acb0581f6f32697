/*
 * Holds one browser tab: its WebView, a URL edit that sits in the toolbar while the tab is active,
 * a find-in-page overlay, and a small tab view with title, screenshot and close control.
 * TabManager drives it through resume and pause, which put the URL edit into the toolbar or take
 * it out and set the selected styling. Both methods check the resumed flag, so a repeated call
 * does nothing. Download candidates for the page collect in a DownloadQueue. M3U8 URLs are first
 * handed to an M3u8Loader, whose results come back through the LoadCallback methods. Helper
 * listeners in this package read the package-private fields directly.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import valnonix.apps.vd.R;
import com.iheartradio.m3u8.data.MasterPlaylist;
import com.iheartradio.m3u8.data.MediaPlaylist;
import valnonix.apps.vd.playlist.LoadCallback;
import valnonix.apps.vd.playlist.M3u8Loader;
import valnonix.apps.vd.playlist.PlaylistError;
import valnonix.apps.vd.settings.ViewLayouts;
import valnonix.apps.vd.toolbar.ToolbarController;
import valnonix.apps.vd.util.HostNormalizer;
import valnonix.apps.vd.util.KeyboardUtils;
import valnonix.apps.vd.util.UrlUtils;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.panels.DownloadQueue;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEdit;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEditFactory;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.webview.WebViewFactory;

public class BrowserTab implements LoadCallback {
    private static final String LOG_TAG = "a";
    /**
     * Mode tokens passed to the M3u8Loader and handed back to onPlaylistLoaded and
     * onStreamsLoaded, which compare them with equals to choose the recommended or the other list.
     */
    private static final Boolean MODE_RECOMMENDED = Boolean.valueOf(true);
    private static final Boolean MODE_OTHER = Boolean.valueOf(false);
    private Activity activity;
    private View closeTabView;
    private boolean pinned;
    /**
     * True between resume and pause. It guards both methods, so the URL edit is added to the
     * toolbar and removed from it once per activation.
     */
    private boolean resumed = false;
    private PageListener selectionListener;
    /**
     * Written only by setSelectedStyle. TabSelectionListener reads it at call time to decide
     * whether page events are forwarded.
     */
    boolean selected = false;
    ScreenshotCapturer screenshotCapturer;
    private View tabView;
    private ToolbarController toolbarHost;
    private boolean urlLoaded;
    private DownloadQueue downloads;
    private UrlEdit urlEdit;
    private M3u8Loader streamResolver = new M3u8Loader();
    private View searchOverlay;
    private TextView titleView;
    WebView webView;
    ImageView screenShot;
    FrameLayout emptyScreenShotContainer;
    /**
     * Fixed when the tab is created. When true, TabViewUpdater shows the placeholder container
     * instead of a screenshot until a URL is loaded.
     */
    boolean hasPlaceholders;
    /**
     * Orientation when the tab was created or when its placeholder was last rebuilt.
     * TabViewUpdater compares it with the current orientation to detect a rotation.
     */
    int orientation;

    public BrowserTab(String urlToLoad, Activity activity, ToolbarController toolbarHost, LayoutInflater inflater, WebViewFactory webViewFactory, UrlEditFactory urlEditFactory, ScreenshotCapturer screenshotCapturer, boolean hasPlaceholders, PageListener selectionListener, View.OnClickListener screenShotClickListener, View.OnClickListener closeTabClickListener) {
        this.activity = activity;
        this.toolbarHost = toolbarHost;
        // The focus listener returns focus to this tab's WebView once editing in the URL field
        // finishes.
        this.urlEdit = urlEditFactory.createUrlEdit(new UrlEditFocusListener(this));
        this.searchOverlay = inflater.inflate(R.layout.browser_vc_search_toolbar_overlay, null);
        ((EditText) this.searchOverlay.findViewById(R.id.search)).addTextChangedListener(new FindTextWatcher(this));
        this.searchOverlay.findViewById(R.id.cancelButton).setOnClickListener(new FindCloseClickListener(this));
        this.searchOverlay.findViewById(R.id.prevButton).setOnClickListener(new FindPrevClickListener(this));
        this.searchOverlay.findViewById(R.id.nextButton).setOnClickListener(new FindNextClickListener(this));
        // A null URL opens the factory's home view instead of loading a page.
        this.webView = urlToLoad != null ? webViewFactory.createWebView(urlToLoad) : webViewFactory.createHomeView();
        View searchOverlayInfo = this.searchOverlay.findViewById(R.id.matchNumberContainer);
        TextView currentMatchView = (TextView) this.searchOverlay.findViewById(R.id.currentMatch);
        TextView matchCountView = (TextView) this.searchOverlay.findViewById(R.id.numberOfMatches);
        // The find listener captures the overlay's counter views here, so find results update this
        // tab's own overlay.
        this.webView.setFindListener(new FindResultListener(this, searchOverlayInfo, currentMatchView, matchCountView));
        this.tabView = inflater.inflate(R.layout.browser_vc_tab, null);
        this.tabView.setLayoutParams(ViewLayouts.DEFAULT_LAYOUT_PARAMS);
        this.titleView = (TextView) this.tabView.findViewById(R.id.title);
        this.screenShot = (ImageView) this.tabView.findViewById(R.id.screenShot);
        this.screenShot.setOnClickListener(screenShotClickListener);
        this.emptyScreenShotContainer = (FrameLayout) this.tabView.findViewById(R.id.emptyScreenShotView);
        this.emptyScreenShotContainer.setOnClickListener(screenShotClickListener);
        this.closeTabView = this.tabView.findViewById(R.id.closeTab);
        this.closeTabView.setOnClickListener(closeTabClickListener);
        this.screenshotCapturer = screenshotCapturer;
        this.hasPlaceholders = hasPlaceholders;
        this.orientation = getOrientation();
        // Starts true when the home view is enabled or a URL was given. TabManager and
        // TabViewUpdater read it to choose between the page and the empty placeholder.
        this.urlLoaded = webViewFactory.isHomeEnabled() || urlToLoad != null;
        // Page readiness events reach selectionListener only while this tab is selected.
        this.selectionListener = new TabSelectionListener(this, selectionListener);
        this.pinned = false;
        // The queue gets the wrapped listener, not the raw one, so any page events it raises are
        // also filtered by selection.
        this.downloads = new DownloadQueue(this.selectionListener);
    }

    public final WebView getWebView() {
        return this.webView;
    }

    public final void resume() {
        if (!this.resumed) {
            this.webView.onResume();
            setSelectedStyle(true);
            // The URL edit fills the toolbar width. pause removes this same instance.
            this.toolbarHost.addToolbarView(this.urlEdit, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));
            // setSelectedStyle(true) has just set selected, so the TabSelectionListener passes
            // this call on. If the order were reversed, the event would be dropped.
            this.selectionListener.onPageReady();
            focusWebView();
            this.resumed = true;
        }
    }

    public final void pause() {
        if (!this.resumed) {
            return;
        }
        this.webView.onPause();
        setSelectedStyle(false);
        this.toolbarHost.removeToolbarView(this.urlEdit);
        // Closes any open find overlay and clears its highlights, so the overlay does not carry
        // over to the next active tab.
        hideSearch();
        this.resumed = false;
    }

    public final void destroy() {
        // Releases the WebView, after which the tab cannot be used. closeTab and the remove-all
        // action pause the current tab or switch away from it before calling this.
        this.webView.destroy();
    }

    public final void loadUrl(String url) {
        this.webView.loadUrl(url);
        // Once set, urlLoaded is never reset to false in this class.
        this.urlLoaded = true;
    }

    public final boolean canGoBack() {
        return this.webView.canGoBack();
    }

    public final void goBack() {
        this.webView.goBack();
    }

    public final void goForward() {
        this.webView.goForward();
    }

    public final void reload() {
        this.webView.reload();
    }

    /**
     * The tab reloads when the host of its current URL equals the given domain, www. and m.
     * prefixes aside, as the whitelist matches them.
     */
    public final void reloadIfUrlMatches(String domain) {
        String tabDomain = HostNormalizer.normalizeHost(this.webView.getUrl());
        if (tabDomain.equals(HostNormalizer.stripWwwPrefixes(domain))) {
            this.webView.reload();
        }
    }

    public final String getTitle() {
        String title = this.webView.getTitle();
        // The WebView can report a null title before a page has loaded. An empty string is
        // returned instead, which getView's length check relies on.
        return title != null ? title : "";
    }

    public final String getUrl() {
        String url = this.webView.getUrl();
        return url != null ? url : "";
    }

    public final void setUserAgent(String userAgent) {
        this.webView.getSettings().setUserAgentString(userAgent);
    }

    public final void clearData() {
        // Passing true also removes the cache's disk files, not only the in-memory cache.
        this.webView.clearCache(true);
        this.webView.clearFormData();
        this.webView.clearHistory();
        this.webView.clearMatches();
        this.webView.clearSslPreferences();
    }

    public final boolean isOverlayShown() {
        return this.toolbarHost.isOverlayShowing();
    }

    public final void showSearch() {
        this.toolbarHost.setToolbarOverlayView(this.searchOverlay);
        this.toolbarHost.showOverlay();
        EditText searchField = getSearchField();
        searchField.requestFocus();
        KeyboardUtils.showWithDelay(searchField);
    }

    public final void hideSearch() {
        // The match counter is cleared so the next search starts blank.
        this.searchOverlay.findViewById(R.id.matchNumberContainer).setVisibility(View.GONE);
        ((TextView) this.searchOverlay.findViewById(R.id.currentMatch)).setText("");
        ((TextView) this.searchOverlay.findViewById(R.id.numberOfMatches)).setText("");
        // Removes the match highlights from the page before the overlay is taken down.
        this.webView.clearMatches();
        this.toolbarHost.showToolbar();
        this.toolbarHost.clearToolbarOverlayView();
        KeyboardUtils.hide(getSearchField());
    }

    public final boolean isUrlLoaded() {
        return this.urlLoaded;
    }

    public final View getView() {
        // Screenshot and title are filled lazily when the view is requested and they are still
        // empty. refreshViews forces both to update.
        if (this.screenShot.getDrawable() == null) {
            updateScreenShot();
        }
        if (this.titleView.getText().length() == 0) {
            updateTitle();
        }
        return this.tabView;
    }

    public final void refreshViews() {
        updateScreenShot();
        updateTitle();
    }

    public final void setUrlEditText(String url) {
        // Trailing slashes are removed first. The scheme is then stripped only from URLs that
        // UrlUtils classes as HTTP, so other schemes are shown in full.
        String stripTrailingSlashes = UrlUtils.stripTrailingSlashes(url.toString());
        if (UrlUtils.isHttpUrl(stripTrailingSlashes)) {
            stripTrailingSlashes = UrlUtils.stripScheme(stripTrailingSlashes);
        }
        this.urlEdit.setUrl(stripTrailingSlashes);
        // A new URL in the edit field empties this tab's list of downloads.
        this.downloads.clear();
    }

    public final void addRecommendedDownload(String url) {
        // M3U8 URLs are resolved asynchronously first. The result comes back through
        // onPlaylistLoaded or onStreamsLoaded with MODE_RECOMMENDED.
        if (UrlUtils.isM3u8Url(url)) {
            this.streamResolver.load(url, this, MODE_RECOMMENDED);
            return;
        }
        // Non-M3U8 URLs go straight into the recommended list, with no playlist information.
        this.downloads.addRecommended(url);
    }

    public final void addOtherDownload(String url) {
        // Same routing as addRecommendedDownload, but tagged MODE_OTHER, so resolved results land
        // in the other list.
        if (UrlUtils.isM3u8Url(url)) {
            this.streamResolver.load(url, this, MODE_OTHER);
            return;
        }
        this.downloads.addOther(url);
    }

    public final List getDownloads() {
        return this.downloads.getDownloads();
    }

    public final boolean hasDownloads() {
        return this.downloads.hasDownloads();
    }

    public final int getDownloadCount() {
        return this.downloads.getCount();
    }

    public final void clearDownloads() {
        this.downloads.clear();
    }

    public final boolean isPinned() {
        return this.pinned;
    }

    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public final boolean isScreenShotView(View view) {
        // Either the screenshot or the placeholder container counts as a match, since both share
        // the same click listener.
        return this.tabView.findViewById(R.id.screenShot) == view || this.tabView.findViewById(R.id.emptyScreenShotView) == view;
    }

    public final boolean isCloseTabView(View view) {
        return this.tabView.findViewById(R.id.closeTab) == view;
    }

    public final boolean hasWebView(WebView view) {
        return this.webView == view;
    }

    private void setSelectedStyle(boolean select) {
        // Restyles only on an actual change of state. The title colour and weight, the close text
        // colour and the close icon tint all follow the same selected or unselected colour.
        if (this.selected != select) {
            int colorResource = ContextCompat.getColor(this.titleView.getContext(), select ? R.color.tabTitleSelectedColor : R.color.tabTitleUnselectedColor);
            this.titleView.setTextColor(colorResource);
            this.titleView.setTypeface(null, select ? Typeface.BOLD : Typeface.NORMAL);
            ((TextView) this.closeTabView.findViewById(R.id.closeTabText)).setTextColor(colorResource);
            AppCompatImageView closeTabIcon = (AppCompatImageView) this.closeTabView.findViewById(R.id.closeTabIcon);
            ImageViewCompat.setImageTintList(closeTabIcon, ColorStateList.valueOf(this.activity.getResources().getColor(select ? R.color.tabTitleSelectedColor : R.color.tabTitleUnselectedColor)));
            // selected is updated last, after the restyling.
            this.selected = select;
        }
    }

    private void updateTitle() {
        this.titleView.setText(getTitle());
    }

    private void updateScreenShot() {
        // Posted to the screenshot view's message queue, so the update runs on a later pass of the
        // UI thread rather than inside this call.
        this.screenShot.post(new TabViewUpdater(this));
    }

    final int getOrientation() {
        // Reads the orientation from the current resource configuration each time, so it reflects
        // a rotation that has already happened.
        return this.emptyScreenShotContainer.getResources().getConfiguration().orientation;
    }

    private EditText getSearchField() {
        return (EditText) this.searchOverlay.findViewById(R.id.search);
    }

    final void focusWebView() {
        // The URL edit gives up focus before the WebView requests it.
        this.urlEdit.clearFocus();
        this.webView.requestFocus();
    }

    @Override
    public final void onPlaylistLoaded(String url, MasterPlaylist sourceInfo, Object mode) {
        // The mode is the object passed to load: MODE_RECOMMENDED goes to addRecommended, anything
        // else goes to addOther.
        if (mode.equals(MODE_RECOMMENDED)) {
            this.downloads.addRecommended(url, sourceInfo);
        } else {
            this.downloads.addOther(url, sourceInfo);
        }
    }

    @Override
    public final void onStreamsLoaded(String url, MediaPlaylist streams, Object mode) {
        // A stream list is listed by its own URL, with the mode as in onPlaylistLoaded.
        if (mode.equals(MODE_RECOMMENDED)) {
            this.downloads.addRecommended(url);
        } else {
            this.downloads.addOther(url);
        }
    }

    @Override
    public final void onError(String url, PlaylistError error) {
        new StringBuilder("M3U8 resolve error: ").append(error).append(", url: ").append(url);
    }
}
