package valnonix.apps.vd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dm.Phone;
import valnonix.apps.vd.viewcontainer.ViewContainer;

/**
 * The app as the phone starts it: the browser first, the menu drawer's items switching the screens
 * (each bringing its menu to the toolbar), back and the download button with the drawers.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {
    private MasterActivity activity;

    @Test
    public void startsOnTheBrowserAndTheDrawerSwitchesScreens() throws Exception {
        Phone.start();
        activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        // Delivers what the start queued on Phone before the checks.
        Phone.deliver();
        assertShown(activity.browserContainer, "Browser", R.id.refresh);

        pick(R.id.drawerSecondItem);
        // 0: the downloads screen brings no menu, so the toolbar's must be empty.
        assertShown(activity.downloadContainer, "Downloads", 0);
        // the screen left is paused and stopped (it may start again)
        assertTrue(activity.browserContainer.isCreated());
        pick(R.id.drawerThirdItem);
        assertShown(activity.fileContainer, "Files", R.id.createFolder);
        pick(R.id.drawerFirstItem);
        assertShown(activity.browserContainer, "Browser", R.id.refresh);
        assertTrue(activity.fileContainer.isCreated());
        assertTrue(activity.downloadContainer.isCreated());

        // back closes the open drawer, and nothing else
        activity.drawerLayout.openDrawer(GravityCompat.START);
        // Drawer moves are animated; each slide lets one finish before the next step.
        slide();
        activity.onBackPressed();
        slide();
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Back was taken by the drawer, so the activity stays.
        assertFalse(activity.isFinishing());

        // the download button's "show downloads" opens the right drawer; back closes it
        activity.browserContainer.getView().findViewById(R.id.downloadButton).performClick();
        slide();
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.END));
        activity.onBackPressed();
        slide();
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.END));
        assertFalse(activity.isFinishing());
    }

    /** Opens the menu drawer with the toolbar's button and taps the item, as a user does. */
    private void pick(int item) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Every ImageButton in the toolbar is clicked; the navigation button is one.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        slide();
        assertTrue(activity.drawerLayout.isDrawerOpen(activity.leftMenu));
        activity.findViewById(item).performClick();
        slide();
        // Not visible, rather than not open, so a close still sliding fails the check.
        assertFalse(activity.drawerLayout.isDrawerVisible(activity.leftMenu));
    }

    /**
     * The screen alone in the content frame and resumed, its title shown and its menu (with the
     * item, or none) in the toolbar.
     */
    private void assertShown(ViewContainer screen, String title, int menuItem) {
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.contentFrame);
        // Exactly one child: the left screen's view is no longer in the frame.
        assertEquals(1, content.getChildCount());
        assertSame(screen.getView(), content.getChildAt(0));
        assertTrue(screen.isResumed());
        assertEquals(title, activity.getTitle().toString());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        if (menuItem != 0) {
            assertNotNull(toolbar.getMenu().findItem(menuItem));
        } else {
            assertEquals(0, toolbar.getMenu().size());
        }
    }

    private void slide() {
        // 50 steps of 20 ms: 1 s of looper time, the drawer moved after each.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.drawerLayout.computeScroll();
        }
        Phone.deliver();
    }
}
