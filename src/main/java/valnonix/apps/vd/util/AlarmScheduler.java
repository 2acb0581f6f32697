/*
 * Schedules a one-shot alarm that fires a PendingIntent at an exact wall-clock time, choosing the
 * scheduling call by API level. The AlarmManager is looked up once in the constructor and reused
 * by every call.
 */
package valnonix.apps.vd.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public final class AlarmScheduler {
    private AlarmManager alarmManager;

    public AlarmScheduler(Context context) {
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public final void scheduleExactAlarm(long triggerAtMillis, PendingIntent pendingIntent) {
        // Type 0 is RTC_WAKEUP, so triggerAtMillis is epoch time and the alarm wakes the device;
        // on API 23 and later it also fires while the device idles in Doze.
        if (Build.VERSION.SDK_INT >= 23) {
            this.alarmManager.setExactAndAllowWhileIdle(0, triggerAtMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            this.alarmManager.setExact(0, triggerAtMillis, pendingIntent);
        } else {
            this.alarmManager.set(0, triggerAtMillis, pendingIntent);
        }
    }
}
