package valnonix.apps.vd.util;

import android.app.Activity;

import valnonix.apps.vd.ui.toolbar.ToolbarHelper;

/**
 * Keeps a container's toolbar helper shown: again on each resume and whenever the container
 * becomes visible, which in multi-window mode happens without a resume. A finishing activity is
 * left alone.
 */
public final class MultiWindowToolbarCallback implements StateListener {
    private final Activity activity;
    private final ToolbarHelper helper;

    public MultiWindowToolbarCallback(Activity activity, ToolbarHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    /**
     * Each start of the activity shows the helper again.
     */
    @Override
    public void onStart() {
        showIfRunning();
    }

    @Override
    public void onStateChanged(boolean visible) {
        // Turning invisible hides nothing here.
        if (visible) {
            showIfRunning();
        }
    }

    /**
     * Nothing is undone on stop; the helper stays as it is.
     */
    @Override
    public void onStop() {
    }

    private void showIfRunning() {
        if (!activity.isFinishing()) {
            helper.show();
        }
    }
}
