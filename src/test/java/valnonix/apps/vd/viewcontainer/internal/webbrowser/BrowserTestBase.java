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

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.db.DatabaseHelper;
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
    private HttpServer server;

    @Before
    public void openBrowser() {
        // Robolectric has no WebView engine for WebView's static parts: one that keeps no
        // geolocation grants and reads a file chooser's result as the engine does.
        try {
            Class<?> factory = Class.forName("android.webkit.WebViewFactoryProvider");
            Class<?> statics = Class.forName("android.webkit.WebViewFactoryProvider$Statics");
            final Object parser = Proxy.newProxyInstance(statics.getClassLoader(), new Class<?>[] {statics},
                    (proxy, method, args) -> method.getName().equals("parseFileChooserResult")
                            && (Integer) args[0] == Activity.RESULT_OK ? new Uri[] {((Intent) args[1]).getData()} : null);
            ReflectionHelpers.setStaticField(Class.forName("android.webkit.WebViewFactory"), "sProviderInstance",
                    Proxy.newProxyInstance(factory.getClassLoader(), new Class<?>[] {factory},
                            (proxy, method, args) -> method.getName().equals("getStatics") ? parser
                                    : method.getName().equals("getGeolocationPermissions")
                                    ? new GeolocationPermissions() : null));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // A new process: the stores and their database opened afresh.
        if (ReflectionHelpers.getStaticField(DatabaseHelper.class, "instance") != null) {
            ((DatabaseHelper) ReflectionHelpers.getStaticField(DatabaseHelper.class, "instance")).close();
        }
        for (Class<?> type : new Class<?>[] {AppRepositories.class, DatabaseHelper.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()
                        && !Modifier.isFinal(field.getModifiers())) {
                    ReflectionHelpers.setStaticField(field, null);
                }
            }
        }
        activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        // the storage permission's request at start, left unanswered
        shadowOf(activity).getNextStartedActivity();
        browser = activity.browserContainer;
        root = browser.getView();
        idle();
    }

    /** Serves a video and an HLS master playlist on 127.0.0.1; returns the base URL. */
    String serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.endsWith(".m3u8")
                    ? "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow/index.m3u8\n".getBytes()
                    : new byte[1234];
            exchange.getResponseHeaders().add("Content-Type", path.endsWith(".m3u8")
                    ? "application/vnd.apple.mpegurl" : "video/mp4");
            boolean head = exchange.getRequestMethod().equals("HEAD");
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; background threads get up to 5 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    static MyApplication app() {
        return MyApplication.getInstance();
    }

    WebView webView() {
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
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the first shown view under root with the text (an action mode's items, buttons). */
    static void tap(View root, String text) {
        find(root, TextView.class, text).performClick();
        idle();
    }

    static View find(View view, Class<?> type, String text) {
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
