package valnonix.apps.vd.viewcontainer.internal.webbrowser.injection;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.webkit.WebView;

import valnonix.apps.vd.viewcontainer.internal.webbrowser.listener.WebViewListener;

/**
 * Injects script into given online content when 1. A page has finished, 2.
 * Load progress arrives, 3. The page requests a resource.
 */
public abstract class ScriptInjector implements WebViewListener {
    private Activity activity;

    private String url;

    private boolean loadFinished;

    boolean scriptInjected;

    /**
     * @param activity
     *            Activity whose UI thread runs deferred injections
     */
    public ScriptInjector(Activity activity) {
        this.activity = activity;
        this.url = "";
        // Starts with an empty URL, so no WebView URL matches until onUrlChanged has been called.
        resetState();
    }

    /**
     * @return <code>true</code> if injection is enabled for current mode, user
     *         settings and content
     */
    protected abstract boolean isEnabled();

    /**
     * @return Script that should be injected into online content
     */
    protected abstract String getScript();

    @Override
    public final synchronized String getUrl() {
        return url;
    }

    public final synchronized boolean matchesUrl(String url) {
        // Throws if the stored URL is null. The constructor sets it to "", but onUrlChanged stores
        // its argument as given.
        return this.url.equals(url);
    }

    @Override
    public final synchronized void onUrlChanged(String url) {
        this.url = url;
        // A new URL needs a fresh injection, so both the completion flag and the
        // deferred-injection flag are cleared.
        resetState();
    }

    @Override
    public final synchronized void onPageFinished(WebView view) {

        if (matchesUrl(view.getUrl())) {
            injectScript(view);
        }
    }

    @Override
    public final synchronized void onProgressChanged(WebView view, int progress) {
        if (matchesUrl(view.getUrl())) {

            // At 100 percent this goes through onPageFinished, which checks the URL again and
            // then injects. Any other progress value injects directly, so a single load can inject
            // many times until isEnabled turns false.
            if (progress == 100) {
                onPageFinished(view);
            } else {
                injectScript(view);
            }
        }
    }

    @Override
    public final synchronized void onResourceRequested(final WebView view) {
        // Queues at most one deferred injection per URL. The flag is set only when the runnable
        // actually runs, so several resource requests before that can each queue one.
        if (!scriptInjected) {
            activity.runOnUiThread(new InjectRunnable(this, view));
        }
    }

    public final synchronized boolean shouldWaitFor(String url) {
        if (matchesUrl(url)) {
            // Returns the completion flag for the current URL. For any other URL it returns true,
            // so the page script treats the work as already done.
            return loadFinished;
        }
        return true;
    }

    public final synchronized void markLoadFinished(String url) {
        if (matchesUrl(url)) {
            // Reports that arrive for a URL that is no longer current are ignored.
            loadFinished = true;
        }
    }

    protected final boolean isLoadFinished() {
        return loadFinished;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    void injectScript(WebView view) {
        // evaluateJavascript exists only from API 19 (KitKat), so older devices never inject at
        // all.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && isEnabled()) {
            view.evaluateJavascript(getScript(), null);
        }
    }

    private void resetState() {
        loadFinished = false;
        scriptInjected = false;
    }

}
