package valnonix.apps.vd.viewcontainer;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * A container with its own view and lifecycle state, driven by the hosting activity.
 */
public interface ViewContainer {

    /**
     * Lifecycle callbacks must come in host order; BaseViewContainer throws IllegalStateException
     * on any out-of-order call.
     */
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onLowMemory();

    /**
     * Returns the main view of the implementation
     */
    View getView();

    boolean onCreateOptionsMenu(Menu menu);

    boolean onOptionsItemSelected(MenuItem item);

    boolean onBackPressed();

    void setVisibleHint(boolean visible);

    boolean canCreate();

    boolean isCreated();

    boolean isStarted();

    boolean isResumed();

    boolean isDestroyed();

}
