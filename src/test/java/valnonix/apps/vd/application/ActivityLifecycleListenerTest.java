package valnonix.apps.vd.application;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Foreground and background of the app, which resume and pause the WebView timers. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleListenerTest {

    @Test
    public void firstStartIsForegroundAndLastStopIsBackground() {
        final StringBuilder events = new StringBuilder();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
                new ActivityLifecycleListener(new AppStateListener() {
                    @Override
                    public void onForeground() {
                        events.append("F");
                    }

                    @Override
                    public void onBackground() {
                        events.append("B");
                    }
                }));

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertEquals("F", events.toString());
        // A second screen over the first, then back: the app never left the foreground.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        first.restart().resume();
        second.pause().stop().destroy();
        assertEquals("F", events.toString());

        first.pause().stop();
        assertEquals("FB", events.toString());
        first.restart();
        assertEquals("FBF", events.toString());
    }
}
