package valnonix.apps.vd.util;

import android.app.Activity;

import valnonix.apps.vd.activity.adblock.AdBlockSettingsActivity;

/**
 * The browser menu's ad-block entry.
 */
public final class DialogUtils {

    private DialogUtils() {}

    /**
     * Opens the ad-block settings for the page's URL, whose host the whitelist screen offers.
     */
    public static void showAdBlockDialog(Activity activity, String url) {
        // The URL goes on unchanged; createIntent decides how to use it.
        activity.startActivity(AdBlockSettingsActivity.createIntent(activity, url));
    }
}
