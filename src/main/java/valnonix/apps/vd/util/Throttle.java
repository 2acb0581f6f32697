/*
 * Rate-limits an action across app restarts by storing the epoch second it was last marked under a
 * key in a named SharedPreferences file. isDue tells whether intervalSeconds have passed since
 * then, and the due state only resets when markNow is called.
 */
package valnonix.apps.vd.util;

import android.content.Context;
import android.content.SharedPreferences;

import valnonix.apps.vd.application.MyApplication;

public final class Throttle {
    private String prefsName;
    private String key;
    private long intervalSeconds;

    public Throttle(String prefsName, String key, long intervalSeconds) {
        this.prefsName = prefsName;
        this.key = key;
        this.intervalSeconds = intervalSeconds;
    }

    public final boolean isDue() {
        // A key that was never marked reads as 0, so the first check is due for any interval up to
        // the current epoch time; comparisons work in whole seconds.
        return (System.currentTimeMillis() / 1000) - getPreferences().getLong(this.key, 0L) >= this.intervalSeconds;
    }

    public final void markNow() {
        // Stored in seconds to match isDue; apply writes to disk asynchronously.
        getPreferences().edit().putLong(this.key, System.currentTimeMillis() / 1000).apply();
    }

    private SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
    }
}
