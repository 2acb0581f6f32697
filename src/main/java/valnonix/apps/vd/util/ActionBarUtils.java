package valnonix.apps.vd.util;

import android.support.v7.app.ActionBar;

/**
 * Both helpers call the ActionBar directly, so the caller must pass one that is not null.
 */
public final class ActionBarUtils {

    private ActionBarUtils() {}

    /**
     * Hides the title, so a view put into the toolbar takes its place.
     */
    public static void hideTitle(ActionBar actionBar) {
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Shows the back arrow of a settings screen.
     */
    public static void showBackArrow(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
