package valnonix.apps.vd.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Foreground and background of the app, which resume and pause the WebView timers. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleListenerTest {

    @Test
    public void firstStartIsForegroundAndLastStopIsBackground() {
        MyApplication app = MyApplication.getInstance();
        // One started screen is enough for the foreground.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(app.isForeground());
        // A second screen over the first, then back: the app never left the foreground.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        assertTrue(app.isForeground());
        first.restart().resume();
        second.pause().stop().destroy();
        assertTrue(app.isForeground());

        // Only the first screen is left, and stopping it leaves no started screen, so the app is
        // in the background.
        first.pause().stop();
        assertFalse(app.isForeground());
        // Restart alone, before any resume, already counts as the foreground.
        first.restart();
        assertTrue(app.isForeground());
    }
}
