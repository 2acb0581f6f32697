package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.dm.Phone;
import valnonix.apps.vd.dm.TestServer;
import valnonix.apps.vd.viewcontainer.delegate.MasterDelegate;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEdit;

/**
 * The browser screen as MasterDelegate builds it in the activity, which shows it at start; the
 * page is played through the WebView's clients.
 */
abstract class BrowserTestBase {
    MasterActivity activity;
    MasterDelegate browser;
    View root;
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void openBrowser() {
        // Robolectric has no WebView engine for WebView's static parts: one that keeps no
        // geolocation grants and reads a file chooser's result as the engine does.
        try {
            Class<?> factory = Class.forName("android.webkit.WebViewFactoryProvider");
            Class<?> statics = Class.forName("android.webkit.WebViewFactoryProvider$Statics");
            // Only parseFileChooserResult with RESULT_OK gives an answer: a one-element array
            // holding the intent's data, which may itself be null. Any other result code, or any
            // other method, gives null.
            final Object parser = Proxy.newProxyInstance(statics.getClassLoader(), new Class<?>[] {statics},
                    (proxy, method, args) -> method.getName().equals("parseFileChooserResult")
                            && (Integer) args[0] == Activity.RESULT_OK ? new Uri[] {((Intent) args[1]).getData()} : null);
            // Set before the activity is built, so WebView's static calls made during start-up
            // reach this provider. Each geolocation request gets a new GeolocationPermissions;
            // every other factory method returns null.
            ReflectionHelpers.setStaticField(Class.forName("android.webkit.WebViewFactory"), "sProviderInstance",
                    Proxy.newProxyInstance(factory.getClassLoader(), new Class<?>[] {factory},
                            (proxy, method, args) -> method.getName().equals("getStatics") ? parser
                                    : method.getName().equals("getGeolocationPermissions")
                                    ? new GeolocationPermissions() : null));
        } catch (ClassNotFoundException e) {
            // Without these framework classes the browser cannot run, so the test fails here.
            throw new AssertionError(e);
        }
        // A new process: the stores and their database opened afresh.
        Phone.forgetSingletons();
        activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        // the storage permission's request at start, left unanswered
        shadowOf(activity).getNextStartedActivity();
        browser = activity.browserContainer;
        root = browser.getView();
        // Runs the work that setup posted before any test looks at the views.
        idle();
    }

    /** Serves the videos and an HLS master playlist on 127.0.0.1; returns the base URL. */
    String serve() {
        for (String path : new String[] {"/clip.mp4", "/a.mp4", "/b.mp4"}) {
            server.put(path, new byte[1234]);
            server.headers.put(path, Map.of("Content-Type", "video/mp4"));
        }
        server.put("/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow/index.m3u8\n");
        server.headers.put("/master.m3u8", Map.of("Content-Type", "application/vnd.apple.mpegurl"));
        return server.url("");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; background threads get up to 5 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline. The condition is checked once more after each idle, so one that
        // already holds returns without sleeping.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The pause lets background threads progress between idles.
            Thread.sleep(10);
        }
    }

    static <T> List<T> list(T... items) {
        List<T> list = new ArrayList<T>();
        for (T item : items) {
            list.add(item);
        }
        return list;
    }

    static MyApplication app() {
        return MyApplication.getInstance();
    }

    WebView webView() {
        // Takes the container's first child as the WebView, and the cast fails if any other view
        // is first.
        return (WebView) ((ViewGroup) root.findViewById(R.id.browserViewContainer)).getChildAt(0);
    }

    WebViewClient client() {
        return shadowOf(webView()).getWebViewClient();
    }

    WebChromeClient chrome() {
        return shadowOf(webView()).getWebChromeClient();
    }

    UrlEdit urlEdit() {
        return (UrlEdit) find(activity.findViewById(R.id.toolbar), UrlEdit.class, null);
    }

    /** The page at url as WebView reports it: loaded, started, then visited. */
    void openPage(String url) {
        webView().loadUrl(url);
        // Robolectric's loadUrl only records the URL and never calls the client, so the callbacks
        // are called here in WebView's order.
        client().onPageStarted(webView(), url, null);
        client().doUpdateVisitedHistory(webView(), url, false);
        idle();
    }

    /** Types the text into the URL field and presses Enter. */
    void enter(String text) {
        UrlEdit edit = urlEdit();
        edit.requestFocus();
        edit.setText(text);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    boolean menu(int id) {
        boolean handled = browser.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
        return handled;
    }

    boolean back() {
        boolean handled = browser.onBackPressed();
        idle();
        return handled;
    }

    boolean shown(int id) {
        // Checks only the view's own visibility, not its parents'. An id absent under root throws
        // NullPointerException.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the first shown view under root with the text (an action mode's items, buttons). */
    static void tap(View root, String text) {
        // If no shown view has the text, find returns null and this throws.
        find(root, TextView.class, text).performClick();
        idle();
    }

    static View find(View view, Class<?> type, String text) {
        // With null text, the first view of the type matches even when hidden. With text, the view
        // must be shown and must be a TextView. The search is depth-first, parent before children.
        if (type.isInstance(view) && (text == null
                || view.isShown() && text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
