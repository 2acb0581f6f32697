package valnonix.apps.vd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.dm.Phone;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEdit;

/**
 * Starts the app on Robolectric as the phone does, and is no test: it asserts nothing and runs only
 * by name (README, "Starting the app"). The manifest's application, then MasterActivity; the phone's
 * part is Phone's (network, storage, the download service run from the intents the app starts).
 * Properties: start.drawer picks a menu drawer item by its text, start.url types a URL into the
 * browser's URL field and presses Enter; then the shown screen's texts are printed and its
 * screenshot is written to start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    private MasterActivity activity;

    @Test
    public void start() throws Exception {
        // Before the activity is built, so the app's first start already runs on Phone.
        Phone.start();
        activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        settle();
        String item = System.getProperty("start.drawer");
        if (item != null) {
            DrawerLayout drawers = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
            drawers.openDrawer(GravityCompat.START);
            // Capped at 100 settles, so a drawer that never opens ends the wait rather than the
            // run.
            for (int i = 0; i < 100 && !drawers.isDrawerOpen(GravityCompat.START); i++) {
                settle();
            }
            find(activity.findViewById(R.id.leftMenu), TextView.class, item).performClick();
            // Waits until no part of the drawer is on screen.
            for (int i = 0; i < 100 && drawers.isDrawerVisible(GravityCompat.START); i++) {
                settle();
            }
        }
        String url = System.getProperty("start.url");
        if (url != null) {
            enter(url);
        }
        System.out.println("Shown: " + activity.getTitle());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
        View screen = activity.getWindow().getDecorView();
        // The decor view's laid-out size: 360×640 dp at xhdpi (2.0) gives 720×1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative default, resolved against the working directory; an existing file is
        // overwritten.
        String png = System.getProperty("start.png", "target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /**
     * Types into the URL field and presses Enter; the WebView, which runs no page here, then
     * reports the page as the engine would: started, its request, finished.
     */
    private void enter(String text) {
        UrlEdit edit = (UrlEdit) find(activity.findViewById(R.id.toolbar), UrlEdit.class, null);
        edit.requestFocus();
        // setText, not setUrl, so the watchers see it as typed.
        edit.setText(text);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
        // The container's first child is taken as the WebView; anything else throws.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.browserViewContainer)).getChildAt(0);
        String page = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Skipped when no load was requested or no client is set.
        if (page != null && client != null) {
            client.onPageStarted(web, page, null);
            client.doUpdateVisitedHistory(web, page, false);
            client.shouldInterceptRequest(web, page);
            client.onPageFinished(web, page);
        }
        // 40 settles: 2 s of looper time and at least 2 s of real time.
        for (int i = 0; i < 40; i++) {
            settle();
        }
    }

    /** Runs the started services, the main looper and the drawers' slides, 50 ms each. */
    private void settle() {
        // Delivered before and after, so work that the looper's messages queue also runs in this
        // settle.
        Phone.deliver();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ((DrawerLayout) activity.findViewById(R.id.drawerLayout)).computeScroll();
        try {
            // idleFor moves only the simulated clock; the real pause gives other threads time.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Phone.deliver();
    }

    private static void print(View view) {
        // isShown is false if this view or any ancestor is hidden, so hidden subtrees print
        // nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  (" + text.getHint() + ")");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The first view of the type under view, with the text unless it is null. */
    private static View find(View view, Class<?> type, String text) {
        // A non-null text is read through a TextView cast, so type must then be a TextView kind.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
