/*
 * Counts a device as low on RAM when ActivityManager reports total memory of at most 1 GiB
 * (1073741824 bytes).
 */
package valnonix.apps.vd.util;

import android.app.ActivityManager;
import android.content.Context;

import valnonix.apps.vd.application.MyApplication;

public final class MemoryUtils {
    public static boolean isLowRamDevice() {
        ActivityManager am = (ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.totalMem <= 1073741824L;
    }
}
