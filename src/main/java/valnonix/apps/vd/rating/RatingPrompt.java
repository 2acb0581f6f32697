/*
 * Counts positive user actions in a private preferences file. It reports that a rating prompt is
 * due once at least ten have been recorded, until markRatingGiven sets a flag that suppresses the
 * prompt for good.
 */
package valnonix.apps.vd.rating;

import android.content.Context;
import android.content.SharedPreferences;

import valnonix.apps.vd.application.MyApplication;

public final class RatingPrompt {
    private static final long MIN_ACTIONS_COUNT = 10;
    private static final String MY_PREFERENCES = "RateUs";
    private static final String POSITIVE_ACTION_KEY = "POSITIVE_ACTION_KEY";
    private static final String WAS_RATING_GIVEN_KEY = "WAS_RATING_GIVEN_KEY";

    public static void recordPositiveAction() {
        // Reads the stored count, 0 when absent, and writes it back plus one.
        getPreferences().edit().putLong(
                POSITIVE_ACTION_KEY, getPositiveActionCount() + 1).apply();
    }

    public static boolean shouldPromptRating() {
        // Example: after the tenth recordPositiveAction the count is 10 >= MIN_ACTIONS_COUNT, so
        // this returns true unless a rating was marked given.
        return !getPreferences().getBoolean(WAS_RATING_GIVEN_KEY, false)
                && getPositiveActionCount() >= MIN_ACTIONS_COUNT;
    }

    public static void markRatingGiven() {
        getPreferences().edit().putBoolean(WAS_RATING_GIVEN_KEY, true).apply();
    }

    private static long getPositiveActionCount() {
        return getPreferences().getLong(POSITIVE_ACTION_KEY, 0);
    }


    private static SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
    }
}
