package valnonix.apps.vd.ui.toolbar;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the banner-ad holder of a container's root view. The ad service is not part of this
 * build, so it loads and shows no ad.
 */
public final class ToolbarHelperImpl implements ToolbarHelper {

    /**
     * The arguments are not kept; no field holds them.
     */
    public ToolbarHelperImpl(Activity activity, View rootView, String title) {
    }

    @Override
    public void show() {
    }

    @Override
    public void release() {
    }
}
