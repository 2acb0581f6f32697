/*
 * Connects a browser tab's WebView to the rest of the app. Page starts and finishes are passed to
 * the tab manager, the listener list and the interstitial logic. Each subresource request is
 * checked first against the ad-block filter list and then against the miner blocker. Media URLs
 * that pass are handed to the tab manager on the UI thread, as recommended or other downloads.
 * YouTube links and abp:subscribe links open dialogs instead of loading, and visits are saved to
 * the favorite store only when they are not reloads or file URLs and history and media detection
 * are both on.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.adblock.AdBlockController;
import valnonix.apps.vd.adblock.AdBlockDialogs;
import valnonix.apps.vd.adblock.AdBlockFilterList;
import valnonix.apps.vd.adblock.AdBlockSubscription;
import valnonix.apps.vd.adblock.SubscriptionParser;
import valnonix.apps.vd.ads.interstitial.Interstitials;
import valnonix.apps.vd.models.Favorite;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.settings.Settings;
import valnonix.apps.vd.util.UrlCodec;
import valnonix.apps.vd.util.UrlUtils;
import valnonix.apps.vd.util.YoutubeLinks;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs.WebDialogs;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.injection.MediaInterceptScript;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.listener.WebViewListenerList;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;

public class BrowserWebViewClient extends WebViewClient {
    private static final String TAG = "k";

    /**
     * Returning null lets WebView fetch the resource itself.
     */
    private static final WebResourceResponse NO_RESPONSE = null;
    /**
     * A non-null response takes the place of the network load, so a blocked request is answered
     * with this text/plain response, whose data stream is null.
     */
    private static final WebResourceResponse BLOCKED_RESPONSE = new WebResourceResponse("text/plain", "utf-8", null);

    private WebViewListenerList pageController;
    private AdBlockFilterList adBlockFilter;
    private AdBlockController minerBlocker;
    /**
     * Read only in doUpdateVisitedHistory, where it must be true for a visit to be stored.
     */
    private boolean mediaDetection;
    /**
     * Package-private so that MediaReportRunnable can reach the tab manager.
     */
    TabManager tabManager;
    private Activity activity;

    public BrowserWebViewClient(Activity activity, TabManager tabManager, WebViewListenerList pageController, boolean mediaDetection) {
        this.activity = activity;
        this.tabManager = tabManager;
        this.pageController = pageController;
        this.mediaDetection = mediaDetection;

        // Each client builds its own filter list and miner blocker.
        adBlockFilter = new AdBlockFilterList();
        minerBlocker = new AdBlockController();
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Reloads are skipped, so refreshing a page does not store the same visit again.
        if (!isReload && mediaDetection && Settings.isHistoryEnabled()) {
            String scheme;
            boolean isFileUrl = url.startsWith("file://") && (scheme = UrlUtils.getScheme(url)) != null && scheme.equals("file");
            if (!isFileUrl) {
                // The view's original URL is stored in decoded form, not the url argument.
                String originalUrl = UrlCodec.decodeSafely(view.getOriginalUrl());
                AppRepositories.getFavoriteStore().add(new Favorite(originalUrl));
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        tabManager.setUrlText(view, url);
        pageController.onUrlChanged(url);
        Interstitials.onPageLoadStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        pageController.onPageFinished(view);

        // Pre-KitKat WebViews load the injection URL after each finished page
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.loadUrl(MediaInterceptScript.getUrl());
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        WebDialogs.httpAuthDialog(activity, host, realm, handler).show();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The listener is told about every request, including blocked ones, and the current page
        // URL is passed to both blockers as context.
        pageController.onResourceRequested(view);
        final String pageUrl = pageController.getUrl();

        // The ad-block lists are checked first, the miner blocker only if they do not block. Blocked
        // requests are never reported as media.
        boolean blocked = adBlockFilter.isBlocked(url, pageUrl) || minerBlocker.isBlocked(url, pageUrl);
        if (!blocked) {
            // Only requests that pass both blockers can become downloads.
            reportMedia(view, url, false);
            return NO_RESPONSE;
        } else {
            return BLOCKED_RESPONSE;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        pageController.onResourceRequested(view);
        String pageUrl = pageController.getUrl();

        boolean blocked = adBlockFilter.isBlocked(request, pageUrl) || minerBlocker.isRequestBlocked(request, pageUrl);
        if (!blocked) {
            // The URL string is built only for requests that are not blocked.
            final String url = request.getUrl().toString();
            // A request that carries a user gesture is reported as recommended, which lists it
            // first among the tab's downloads.
            reportMedia(view, url, request.hasGesture());
            return NO_RESPONSE;
        } else {
            return BLOCKED_RESPONSE;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, url);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        return handleUrl(view, url);
    }

    /**
     * Returning true stops WebView from navigating, and false lets it load the URL as usual.
     */
    private boolean handleUrl(WebView view, String url) {
        if (YoutubeLinks.isYoutubeUrl(url)) {
            YoutubeLinks.showDialog(view.getContext());
            return true;

        } else if (url.startsWith("abp:subscribe")) {
            AdBlockSubscription subscription = SubscriptionParser.parse(url);
            // An unparseable subscription, or one already subscribed, gets a toast instead of the
            // subscribe dialog.
            if (!subscription.isValid() || subscription.isSubscribed()) {
                Toast.makeText(activity, R.string.browserViewContainerAdBlockSubscriptionFailed, Toast.LENGTH_LONG).show();
            } else {
                AdBlockDialogs.createSubscribeDialog(
                        activity,
                        subscription.getTitle(),
                        subscription.getUrl(),
                        subscription.getRequiredTitle(),
                        subscription.getRequiredUrl()
                ).show();
            }
            // Subscription links are always consumed, even when they fail, so WebView never tries
            // to load the abp: URL.
            return true;

        } else {
            return false;
        }
    }

    /**
     * Called from shouldInterceptRequest, which WebView runs off the UI thread, so the tab manager
     * update is posted through runOnUiThread. Non-media URLs return at once.
     */
    private void reportMedia(WebView view, String url, boolean recommended) {
        if (!UrlUtils.isMediaUrl(url)) {
            return;
        }

        new StringBuilder("Intercepted media type: ").append(recommended ? "recommended" : "other").append(", url: ").append(url);

        activity.runOnUiThread(new MediaReportRunnable(this, recommended, view, url));
    }
}
