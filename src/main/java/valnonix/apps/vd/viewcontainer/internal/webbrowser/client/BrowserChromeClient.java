/*
 * Handles WebView chrome events for the browser tabs by passing each to a collaborator: load
 * progress goes to the progress listener and listener list, titles to the stored entries, icons to
 * the bookmarks panel, and fullscreen video to the fullscreen controller. Popup requests are first
 * checked against the ad-block list and then settled by the popup setting: refused, opened in a
 * new tab, or deferred to a dialog whose PopupAllowListener and PopupCancelListener finish the
 * request. Geolocation prompts are answered from settings or a dialog, and file choosers from an
 * activity result that FileChooserCallback hands back to WebView.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.adddownload.AddDownloadDialogs;
import valnonix.apps.vd.adblock.AdBlockFilterList;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.progress.ProgressListener;
import valnonix.apps.vd.settings.Settings;
import valnonix.apps.vd.util.ConsoleLogger;
import valnonix.apps.vd.util.IntentHelper;
import valnonix.apps.vd.util.UrlCodec;
import valnonix.apps.vd.util.UrlUtils;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.panels.BookmarksPanel;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.panels.FullscreenVideoController;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.listener.WebViewListenerList;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs.WebDialogs;

public class BrowserChromeClient extends WebChromeClient {
    private static final String TAG = "f";

    private TabManager controller;
    private BookmarksPanel faviconStore;
    private MasterActivity activity;

    private WebViewListenerList listenerList;
    private AdBlockFilterList popupFilter;
    private FullscreenVideoController fullscreenHandler;
    private ProgressListener progressListener;

    /**
     * When false, received titles are not written to the stored entries.
     */
    private boolean recordHistory;

    public BrowserChromeClient(MasterActivity activity, TabManager controller,
                               BookmarksPanel faviconStore, WebViewListenerList listenerList,
                               FullscreenVideoController fullscreenHandler, ProgressListener progressListener, boolean recordHistory) {
        this.activity = activity;
        this.controller = controller;
        this.faviconStore = faviconStore;
        this.listenerList = listenerList;
        this.fullscreenHandler = fullscreenHandler;
        this.progressListener = progressListener;
        this.recordHistory = recordHistory;
        // Each client builds its own filter list, which is consulted only for popup blocking in
        // onCreateWindow.
        this.popupFilter = new AdBlockFilterList();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressListener.updateProgress(newProgress);
        listenerList.onProgressChanged(view, newProgress);
    }

    @SuppressWarnings({"ConstantConditions"})
    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (recordHistory) {
            // The title is keyed by the decoded original URL, which is the URL the tab first
            // requested before any redirect.
            AppRepositories.getFavoriteStore().updateTitle(UrlCodec.decodeSafely(view.getOriginalUrl()), title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        // Keyed by the current URL, which after a redirect differs from the original URL used for
        // titles.
        faviconStore.updateThumbnail(view.getUrl(), icon);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        fullscreenHandler.showCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        fullscreenHandler.hideCustomView();
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The ad-block check runs before the user setting, so a matching popup is refused silently
        // even when the setting is ASK or OPEN_IN_NEW_TAB.
        if (popupFilter.isPopupBlocked(view.getUrl(), listenerList.getUrl())) {
            return false;
        }

        switch (Settings.getPopupHandling()) {
            case BLOCK:
                return false;
            case BLOCK_AND_SHOW_MSG:
                Toast.makeText(activity, R.string.browserViewContainerPopUpWindowBlocked, Toast.LENGTH_SHORT).show();
                return false;
            case OPEN_IN_NEW_TAB:
                openInNewTab(view.getUrl(), resultMsg);
                return true;
            case ASK:
                // The dialog keeps resultMsg pending. The allow listener sends it with a new tab's
                // WebView attached, and the cancel listener sends it with none.
                String originalUrl = view.getUrl();

                DialogInterface.OnClickListener allowListener = new PopupAllowListener(this, originalUrl, resultMsg);
                DialogInterface.OnClickListener cancelListener = new PopupCancelListener(this, resultMsg);

                AddDownloadDialogs.createDialog(
                        activity,
                        activity.getString(R.string.browserViewContainerPopUpWindowDialogTitle),
                        activity.getString(R.string.browserViewContainerPopUpWindowDialogSummary, UrlUtils.stripScheme(originalUrl)),
                        activity.getString(R.string.browserViewContainerPopUpWindowDialogPositiveButton),
                        activity.getString(R.string.browserViewContainerPopUpWindowDialogNegativeButton),
                        allowListener, cancelListener).show();
                return true;
            // Any other setting value refuses the popup.
            default:
                return false;
        }
    }

    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The third invoke argument asks WebView to retain the decision for the origin. ASK leaves
        // both the answer and its retention to the dialog.
        switch (Settings.getGeolocationHandling()) {
            case ALLOW:
                callback.invoke(origin, true, true);
                break;
            case DENY:
                callback.invoke(origin, false, true);
                break;
            case ASK:
                WebDialogs.geolocationDialog(activity, origin, callback).show();
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {

        // Returning true below commits to calling filePathCallback later. FileChooserCallback
        // makes that call when the chooser activity reports back.
        FileChooserCallback requestHandler = new FileChooserCallback(this, filePathCallback);

        IntentHelper.openFileChooser(activity, fileChooserParams, requestHandler);

        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

        // Only messages with a non-null but empty source id are logged. Returning true marks every
        // message as handled, so WebView does not log it itself.
        if (consoleMessage.sourceId() != null && consoleMessage.sourceId().isEmpty()) {
            ConsoleLogger.logConsoleMessage(TAG, consoleMessage);
        }

        return true;
    }

    /**
     * Shared by the OPEN_IN_NEW_TAB case and PopupAllowListener. The WebView handed to the popup
     * is whatever tab is current right after addTab, so these two calls must stay in this order.
     */
    final void openInNewTab(String url, Message resultMsg) {
        controller.addTab(url);
        WebView newWebView = controller.getCurrentTab().getWebView();

        // resultMsg.obj is the WebViewTransport that WebView supplies with a create-window
        // request. Sending the message after setting the WebView makes WebView load the popup into
        // that view.
        WebView.WebViewTransport result = (WebView.WebViewTransport) resultMsg.obj;
        result.setWebView(newWebView);

        resultMsg.sendToTarget();

        Toast.makeText(activity, R.string.browserViewContainerPopUpWindowOpened, Toast.LENGTH_SHORT).show();
    }
}
