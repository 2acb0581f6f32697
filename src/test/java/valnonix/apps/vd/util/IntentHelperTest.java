package valnonix.apps.vd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import valnonix.apps.vd.activity.result.ActivityResultCallback;

/** A page's file input: the chooser's result reaches the page's callback once, through the activity. */
@RunWith(RobolectricTestRunner.class)
public class IntentHelperTest {

    @Test
    public void fileChooserResultIsRoutedOnceToItsCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> results = new ArrayList<Object>();
        IntentHelper.openFileChooser(activity, new Params(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                results.add(resultCode);
                results.add(data);
            }
        });

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        // Another activity's result is not ours.
        assertFalse(IntentHelper.deliverResult(started.requestCode + 1, Activity.RESULT_OK, null));
        assertTrue(results.isEmpty());

        Intent data = new Intent().setData(Uri.parse("content://files/1"));
        assertTrue(IntentHelper.deliverResult(started.requestCode, Activity.RESULT_OK, data));
        assertEquals(2, results.size());
        assertEquals(Activity.RESULT_OK, results.get(0));
        assertSame(data, results.get(1));
        assertFalse(IntentHelper.deliverResult(started.requestCode, Activity.RESULT_OK, data));
        assertEquals(2, results.size());
    }

    private static final class Params extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[0];
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        }
    }
}
