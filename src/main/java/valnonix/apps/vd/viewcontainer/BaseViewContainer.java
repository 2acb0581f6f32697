/*
 * Enforces a fixed lifecycle order for view containers: each callback checks the current state,
 * throws IllegalStateException when called out of order and otherwise moves to the next state. The
 * legal path is create, start, resume, then pause back to started and stop back to created, so a
 * stopped container can start again, while destroy is accepted from any state except destroyed.
 * Resume and pause are forwarded to the state listener, and destroy releases the toolbar helper.
 * Subclasses call setupToolbar to install a shown toolbar helper and a MultiWindowToolbarCallback
 * bound to it.
 */
package valnonix.apps.vd.viewcontainer;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import valnonix.apps.vd.ui.toolbar.NoopToolbarHelper;
import valnonix.apps.vd.ui.toolbar.ToolbarHelper;
import valnonix.apps.vd.ui.toolbar.ToolbarHelperImpl;
import valnonix.apps.vd.util.EmptyListener;
import valnonix.apps.vd.util.MultiWindowToolbarCallback;
import valnonix.apps.vd.util.StateListener;

/**
 * Base container that tracks the lifecycle state and owns the toolbar helper.
 */
public abstract class BaseViewContainer implements ViewContainer {

    /**
     * 0 initial, 1 created, 2 started, 3 resumed, 4 destroyed. canCreate tests the initial state,
     * the is* checks test the state they name.
     */
    private int state = 0;

    /**
     * onDestroy releases whichever helper is current at that moment.
     */
    private ToolbarHelper toolbarHelper = new NoopToolbarHelper();

    /**
     * Gets onStart on resume, onStop on pause, and visibility changes from setVisibleHint.
     */
    private StateListener lifecycleHelper = new EmptyListener();

    public void onCreate() {
        if (!canCreate()) {
            throw new IllegalStateException("onCreate() called in wrong state: " + state);
        } else {
            state = 1;
        }
    }

    public void onStart() {
        if (!isCreated()) {
            throw new IllegalStateException("onStart() called in wrong state: " + state);
        } else {
            state = 2;
        }
    }

    public void onResume() {
        if (!isStarted()) {
            throw new IllegalStateException("onResume() called in wrong state: " + state);
        } else {
            state = 3;
            lifecycleHelper.onStart();
        }
    }

    @Override
    public final void onPause() {
        if (!isResumed()) {
            throw new IllegalStateException("onPause() called in wrong state: " + state);
        } else {
            state = 2;
            lifecycleHelper.onStop();
        }
    }

    @Override
    public void onStop() {
        // Requires state 2, so a resumed container must be paused first; a stop in state 3 throws.
        if (!isStarted()) {
            throw new IllegalStateException("onStop() called in wrong state: " + state);
        } else {
            state = 1;
        }
    }

    @Override
    public void onDestroy() {
        // Destroy needs no pause or stop before it, e.g. state 3 goes straight to 4.
        if (isDestroyed()) {
            throw new IllegalStateException("onDestroy() called in wrong state: " + state);
        } else {
            state = 4;
            // release things
            toolbarHelper.release();
        }
    }

    @Override
    public void onLowMemory() {
        // Should be overridden if needed in the containers
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Not handled here, so the activity handles the item.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public final void setVisibleHint(boolean visible) {
        // Forwarded whatever the lifecycle state, even before create or after destroy.
        lifecycleHelper.onStateChanged(visible);
    }

    @Override
    public final boolean canCreate() {
        return state == 0;
    }

    @Override
    public final boolean isCreated() {
        return state == 1;
    }

    @Override
    public final boolean isStarted() {
        return state == 2;
    }

    @Override
    public final boolean isResumed() {
        return state == 3;
    }

    @Override
    public final boolean isDestroyed() {
        return state == 4;
    }

    /**
     * True while started: after onStart and before onStop (resumed or paused).
     */
    public final boolean isActive() {
        return state == 2 || state == 3;
    }

    /**
     * Calls getActivity, so a subclass that calls this from its constructor must set its activity
     * field first.
     */
    protected final void setupToolbar(View rootView, String defaultTitle) {
        toolbarHelper = new ToolbarHelperImpl(getActivity(), rootView, defaultTitle);

        toolbarHelper.show();

        // register listener that controls the toolbar state
        lifecycleHelper = new MultiWindowToolbarCallback(getActivity(), toolbarHelper);
    }

    public abstract Activity getActivity();
}
