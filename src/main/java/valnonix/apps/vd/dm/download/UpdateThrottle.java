/*
 * Rate-limits a callback's update() to once per 2000 ms through throttledUpdate, while forceUpdate
 * runs it at once and restarts the interval.
 */
package valnonix.apps.vd.dm.download;

import android.os.SystemClock;

public class UpdateThrottle {

	private static final String TAG = "q";

	private String tag;
	private UpdateCallback callback;

	// Minimum interval between updates
	private long intervalMs = 2000;
	private long lastUpdateTime = 0;

	public UpdateThrottle(String tag, UpdateCallback callback) {

		this.tag = tag;
		this.callback = callback;
	}

	public final void throttledUpdate() {

		long currentTime = SystemClock.elapsedRealtime();

		// Limit update frequency
		if ((currentTime - lastUpdateTime) >= intervalMs) {

			// Skip this update slot while the database is overloaded
			if (callback.isOverloaded()) {

				// The clock is reset without an update, so the next try waits a full interval.
				lastUpdateTime = SystemClock.elapsedRealtime();

			} else {

				forceUpdate(); 
			}
		}
	}

	public final void forceUpdate() {

		callback.update();
		lastUpdateTime = SystemClock.elapsedRealtime();
	}

}
