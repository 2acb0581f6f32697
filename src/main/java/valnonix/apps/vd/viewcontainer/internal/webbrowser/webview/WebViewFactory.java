/*
 * Builds and configures the WebViews used as browser tabs. Each createWebView call makes its own
 * ad-block and media script injectors and puts them in one WebViewListenerList that both the view
 * client and the chrome client receive. The same two injectors are also handed to the JavaScript
 * bridge, so page callbacks and bridge calls reach one pair of objects. The activity, tab manager,
 * bookmarks panel, fullscreen controller and progress listener held by the factory are passed to
 * every view it creates. createHomeView either starts on the configured start page or leaves the
 * view blank.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.webview;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.settings.Settings;
import valnonix.apps.vd.settings.ViewLayouts;
import valnonix.apps.vd.http.UserAgent;
import valnonix.apps.vd.progress.ProgressListener;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.client.BrowserChromeClient;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.client.BrowserWebViewClient;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.client.DownloadStartListener;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.client.HitTestLongClickListener;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.client.MyJsInterface;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.panels.BookmarksPanel;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.panels.FullscreenVideoController;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.listener.WebViewListenerList;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.injection.AdBlockScriptInjector;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.injection.MediaScriptInjector;

public final class WebViewFactory
{
    private MasterActivity activity;
    /**
     * Set true by the constructor; it decides whether createHomeView loads the start page.
     */
    private boolean homeEnabled;
    private TabManager controller;
    private BookmarksPanel bookmarksPanel;
    private FullscreenVideoController fullscreenController;
    private ProgressListener progressListener;
    /**
     * Set true by the constructor and given to both clients along with the view's own
     * multiple-window setting.
     */
    private boolean multiWindow;

    public WebViewFactory(MasterActivity activity,
                          TabManager controller,
                          BookmarksPanel bookmarksPanel,
                          FullscreenVideoController fullscreenController, ProgressListener progressListener)
    {
        this.activity = activity;
        this.controller = controller;
        this.bookmarksPanel = bookmarksPanel;
        this.fullscreenController = fullscreenController;
        this.progressListener = progressListener;

        this.homeEnabled = true;
        this.multiWindow = true;
    }

    public final WebView createHomeView()
    {
        // With home enabled the start page from Settings is loaded; otherwise null is passed, and
        // createWebView then loads nothing.
        return createWebView(homeEnabled ? Settings.getBrowserStartPage() : null);
    }

    public final WebView createWebView(String url)
    {
        // Fresh injectors for every call, so each view gets its own pair rather than sharing one
        // across tabs.
        AdBlockScriptInjector adBlockInjector = new AdBlockScriptInjector(activity);
        MediaScriptInjector mediaInjector = new MediaScriptInjector(activity);

        // The media injector is added before the ad-block one, and the same list goes to both
        // clients below.
        WebViewListenerList listenerList = new WebViewListenerList();
        listenerList.addListener(mediaInjector);
        listenerList.addListener(adBlockInjector);

        WebView view = new WebView(activity);
        view.setLayoutParams(ViewLayouts.DEFAULT_LAYOUT_PARAMS);
        // JavaScript must be on for the injected scripts and the AppJsInterface bridge to run at
        // all.
        view.getSettings().setJavaScriptEnabled(true);
        // With this on, a page's request for a new window goes to the chrome client instead of
        // loading in the current view.
        view.getSettings().setSupportMultipleWindows(true);
        view.getSettings().setPluginState(WebSettings.PluginState.ON);
        view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        view.getSettings().setAllowFileAccess(true);

        view.getSettings().setUserAgentString(UserAgent.getUserAgent());

        view.setInitialScale(0); // default (auto) scale
        view.getSettings().setUseWideViewPort(true); // honour the HTML viewport
        view.getSettings().setLoadWithOverviewMode(true);

        view.getSettings().setSupportZoom(true);
        view.getSettings().setBuiltInZoomControls(true);
        view.getSettings().setDisplayZoomControls(false); // pinch zoom without on-screen buttons

        view.getSettings().setDomStorageEnabled(true); // html5 local storage
        // LOAD_DEFAULT uses cached content when the HTTP cache headers allow it and fetches from
        // the network otherwise.
        view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        view.setWebViewClient(new BrowserWebViewClient(activity, controller, listenerList, multiWindow));
        view.setWebChromeClient(new BrowserChromeClient(activity,
                                                         controller,
                                                         bookmarksPanel,
                                                         listenerList,
                                                         fullscreenController,
                                                         progressListener,
                                                         multiWindow));

        // Pages reach this object as window.AppJsInterface, and it receives this view and the same
        // injectors that sit in the listener list.
        view.addJavascriptInterface(new MyJsInterface(activity, view, controller, mediaInjector, adBlockInjector), "AppJsInterface");

        view.setDownloadListener(new DownloadStartListener(activity));

        view.requestFocus(View.FOCUS_DOWN);
        view.setOnLongClickListener(new HitTestLongClickListener(activity, controller));

        // A null URL leaves the view blank, which is what createHomeView passes when home is
        // disabled.
        if (url != null)
        {
            view.loadUrl(url);
        }

        return view;
    }

    public final boolean isHomeEnabled()
    {
        return homeEnabled;
    }
}
