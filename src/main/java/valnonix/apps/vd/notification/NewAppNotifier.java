/*
 * Keeps the state for offering a newer app in a private preferences file: the offered URL, whether
 * its dialog was shown and, through Throttle, when the server was last asked. checkForNewApp
 * starts LatestVersionTask, whose result is saved by storeNewAppUrl. Once a URL is stored,
 * shouldNotifyNewApp turns true and further checks stop.
 */
package valnonix.apps.vd.notification;

import android.content.Context;
import android.content.SharedPreferences;

import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.application.ThreadPools;
import valnonix.apps.vd.util.NetworkUtils;
import valnonix.apps.vd.util.Throttle;

public class NewAppNotifier {
    static final String TAG = NewAppNotifier.class.getSimpleName();
    private static final String MY_PREFERENCES = "NewAppNotification";
    private static final String NEW_APP_DIALOG_SHOWN_KEY = "NEW_APP_DIALOG_SHOWN_KEY";
    private static final String NEW_APP_URL_KEY = "NEW_APP_URL_KEY";
    private static final String NEW_APP_LAST_CHECK_TIME_KEY = "NEW_APP_LAST_CHECK_TIME_KEY";
    /**
     * 3 * 86400 = 259200, in the unit Throttle measures its interval in.
     */
    private static final long NEW_APP_MIN_CHECK_INTERVAL = 3 * 86400;
    private Throttle checkTimer = new Throttle(
            MY_PREFERENCES, NEW_APP_LAST_CHECK_TIME_KEY, NEW_APP_MIN_CHECK_INTERVAL);


    public static boolean shouldNotifyNewApp() {
        return hasStoredUrl();
    }

    public static boolean isDialogShown() {
        return getPreferences().getBoolean(NEW_APP_DIALOG_SHOWN_KEY, false);
    }

    public static void markDialogShown() {
        getPreferences().edit().putBoolean(NEW_APP_DIALOG_SHOWN_KEY, true).apply();
    }

    /**
     * Returns the empty string when no URL has been stored.
     */
    public static String getNewAppUrl() {
        return getPreferences().getString(NEW_APP_URL_KEY, "");
    }

    public final void checkForNewApp() {
        if (NetworkUtils.isAnyConnected() && !hasStoredUrl() && checkTimer.isDue()) {
            // The check time is recorded before the task runs, so a failed or empty fetch still
            // waits out the full interval before the next try.
            checkTimer.markNow();

            new LatestVersionTask(this).executeOnExecutor(ThreadPools.newAppExecutor);
        }
    }

    private static boolean hasStoredUrl() {
        return getPreferences().contains(NEW_APP_URL_KEY);
    }


    static SharedPreferences getPreferences() {
        return MyApplication.getInstance()
                .getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
    }

    static void storeNewAppUrl(String url) {
        getPreferences().edit().putString(NEW_APP_URL_KEY, url).apply();
    }
}
