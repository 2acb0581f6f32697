package valnonix.apps.vd.viewcontainer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

/** The container state the file screen's deferred navigation and storage task rest on. */
public class BaseViewContainerTest {

    @Test
    public void activeFromStartToStopAndItemsLeftToTheActivity() {
        BaseViewContainer container = new BaseViewContainer() {
            @Override
            public View getView() {
                return null;
            }

            @Override
            public Activity getActivity() {
                return null;
            }
        };
        container.onCreate2();
        assertFalse(container.isActive());
        container.onStart2();
        assertTrue(container.isActive());
        container.onResume2();
        assertTrue(container.isActive());
        container.onPause2();
        assertTrue(container.isActive());
        container.onStop2();
        assertFalse(container.isActive());
        // An item the container does not handle is the activity's (the drawer toggle, say).
        assertFalse(container.onOptionsItemSelected(null));
    }
}
