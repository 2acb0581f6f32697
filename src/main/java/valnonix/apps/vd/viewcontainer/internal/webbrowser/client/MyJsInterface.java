package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.adblock.AdBlockFilterList;
import valnonix.apps.vd.util.DataUriUtils;
import valnonix.apps.vd.util.UrlUtils;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.injection.AdBlockScriptInjector;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.injection.MediaScriptInjector;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class allows JavaScript injected into given online content to trigger
 * predefined Java code
 *
 */
public class MyJsInterface {
    private static final String TAG = MyJsInterface.class.getSimpleName();

    /**
     * A serialized empty JSON array, returned to pages whose URL is not the current one.
     */
    private static final String EMPTY_SELECTORS = new JSONArray(new ArrayList<String>()).toString();

    private AdBlockScriptInjector adBlockInjector;

    private MediaScriptInjector mediaInjector;

    private AdBlockFilterList selectorStore;

    TabManager controller;

    WebView webView;

    private Activity activity;

    public MyJsInterface(Activity activity, WebView view, TabManager controller, MediaScriptInjector mediaInjector,
                         AdBlockScriptInjector adBlockInjector) {
        this.activity = activity;
        this.webView = view;
        this.controller = controller;
        this.mediaInjector = mediaInjector;
        this.adBlockInjector = adBlockInjector;
        // This instance is separate from the one held by AdBlockScriptInjector.
        this.selectorStore = new AdBlockFilterList();
    }

    /**
     * @param url
     *            URL of currently loaded online content
     * @return Selectors for given URL in JSON array format if JavaScript for
     *         this URL should get selectors
     */
    @JavascriptInterface
    public String getElementHidingSelectors(String url) {
        // Selectors are handed out only to the page the injector currently tracks, so a script
        // still running for an earlier page receives an empty list.
        if (adBlockInjector.matchesUrl(url)) {
            return new JSONArray(selectorStore.getSelectors(url)).toString();
        }

        return EMPTY_SELECTORS;
    }

    /**
     * @param url
     *            URL of currently loaded online content
     * @return Selector exceptions for given URL in JSON array format if
     *         JavaScript for this URL should get exception selectors
     */
    @JavascriptInterface
    public String getElementHidingExceptionSelectors(String url) {
        if (adBlockInjector.matchesUrl(url)) {
            return new JSONArray(selectorStore.getExceptionSelectors(url)).toString();
        }

        return EMPTY_SELECTORS;
    }

    /**
     * @param url
     *            URL of currently loaded online content
     * @return <code>true</code> if the injection for given URL was already
     *         done or the URL is no longer the current one
     */
    @JavascriptInterface
    public boolean isSelectorHidingInjectAlreadyDone(String url) {
        // True means either that the work is already done for this URL or that the URL is stale.
        // In both cases the script should skip injecting.
        return adBlockInjector.shouldWaitFor(url);
    }

    /**
     * Called by JavaScript when the injection for given URL is done
     *
     * @param url
     *            URL of currently loaded online content
     */
    @JavascriptInterface
    public void onSelectorHidingInjectDone(String url) {
        adBlockInjector.markLoadFinished(url);
    }

    /**
     * @param url
     *            URL of currently loaded online content
     * @return <code>true</code> if the injection for given URL was already
     *         done or the URL is no longer the current one
     */
    @JavascriptInterface
    public boolean isMediaInterceptInjectAlreadyDone(String url) {
        return mediaInjector.shouldWaitFor(url);
    }

    /**
     * Called by JavaScript when the injection for given URL is done
     *
     * @param url
     *            URL of currently loaded online content
     */
    @JavascriptInterface
    public void onMediaInterceptInjectDone(String url) {
        mediaInjector.markLoadFinished(url);
    }

    /**
     * Called by JavaScript for each <code>&lt;video&gt;</code> tag that has
     * detectable source
     */
    @JavascriptInterface
    public void videoReady(String videoUrl) {
        // data: URLs are dropped and never opened.
        if (DataUriUtils.isDataUri(videoUrl)) {
            return;
        }

        addMediaDownload(videoUrl);
    }

    /**
     * Called by JavaScript when all <code>&lt;video&gt;</code> tags were
     * processed
     */
    @JavascriptInterface
    public void videosReady(String videoUrls) {
        // Invalid JSON yields an empty or partial list, and then nothing is opened.
        List<String> videos = parseList(videoUrls);

        String selectedVideoUrl = null;

        for (String videoUrl : videos) {
            // Picks the first video URL that is not m3u8. If there is none, falls back to any
            // video URL, then to the first non-data URL.
            if (UrlUtils.isVideoUrl(videoUrl) && !UrlUtils.isM3u8Url(videoUrl)) {
                selectedVideoUrl = videoUrl;
                break;
            }
        }

        if (selectedVideoUrl == null) {
            for (String videoUrl : videos) {
                if (UrlUtils.isVideoUrl(videoUrl)) {
                    selectedVideoUrl = videoUrl;
                    break;
                }
            }
        }

        if (selectedVideoUrl == null) {
            selectedVideoUrl = firstUnblocked(videos);
        }

        if (selectedVideoUrl != null) {
            addMediaDownload(selectedVideoUrl);
        }

    }

    /**
     * Called by JavaScript for each <code>&lt;audio&gt;</code> tag that has
     * detectable source
     */
    @JavascriptInterface
    public void audioReady(String audioUrl) {
        if (DataUriUtils.isDataUri(audioUrl)) {
            return;
        }

        addMediaDownload(audioUrl);
    }

    /**
     * Called by JavaScript when all <code>&lt;audio&gt;</code> tags were
     * processed
     */
    @JavascriptInterface
    public void audiosReady(String audioUrls) {
        List<String> audios = parseList(audioUrls);

        String selectedAudioUrl = null;

        // Prefers the first URL recognised as audio, then falls back to the first non-data URL.
        for (String audioUrl : audios) {
            if (UrlUtils.isAudioUrl(audioUrl)) {
                selectedAudioUrl = audioUrl;
                break;
            }
        }

        if (selectedAudioUrl == null) {
            selectedAudioUrl = firstUnblocked(audios);
        }

        if (selectedAudioUrl != null) {
            addMediaDownload(selectedAudioUrl);
        }
    }

    private static List<String> parseList(String array) {
        List<String> list = new ArrayList<String>(16);

        try {

            JSONArray jsonArray = new JSONArray(array);

            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }

        } catch (JSONException e) {
            // A parse error keeps whatever items were added before the failure.
            e.getMessage();
        }

        return list;
    }

    private static String firstUnblocked(List<String> urls) {
        for (String url : urls) {
            if (!DataUriUtils.isDataUri(url)) {
                return url;
            }
        }

        return null;
    }

    private void addMediaDownload(String url) {
        // Listing a download touches the tab's views, so the call is posted to the UI thread.
        activity.runOnUiThread(new MediaReadyRunnable(this, url));
    }
}
