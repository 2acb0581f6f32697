/*
 * Judges the battery from the sticky ACTION_BATTERY_CHANGED broadcast by comparing the charge
 * percentage with the threshold from Settings. Each check reads a fresh status. When no status is
 * available, a full and plugged-in status is assumed, so neither check reports a low battery.
 */
package valnonix.apps.vd.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.settings.Settings;

public final class BatteryUtils {
    private static final List PLUGGED_TYPES;

    static {
        // Plug types that count as charging; the wireless type is only listed from API 17 on.
        PLUGGED_TYPES = Build.VERSION.SDK_INT >= 17 ? Arrays.asList(BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_PLUGGED_WIRELESS) : Arrays.asList(BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_PLUGGED_USB);
    }

    private static boolean isBatteryLow() {
        Bundle batteryStatus = getBatteryStatus();
        // The level is scaled to a percentage by integer division, e.g. level 45 of scale 200
        // gives 4500 / 200 = 22; the default scale of 1 keeps a missing extra from dividing by
        // zero.
        return (batteryStatus.getInt(BatteryManager.EXTRA_LEVEL, 0) * 100) / batteryStatus.getInt(BatteryManager.EXTRA_SCALE, 1) < Settings.getBatteryThreshold();
    }

    public static boolean isBatteryOk() {
        return !isBatteryLow();
    }

    public static boolean isUnpluggedAndLow() {
        // -1 when the extra is missing, which is not in PLUGGED_TYPES and so counts as unplugged.
        int plugged = getBatteryStatus().getInt(BatteryManager.EXTRA_PLUGGED, -1);
        return !PLUGGED_TYPES.contains(plugged) && isBatteryLow();
    }

    private static Bundle getBatteryStatus() {
        Context context = MyApplication.getInstance();
        // With a null receiver nothing is registered; the call only returns the current sticky
        // intent, or null.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        Bundle extras = batteryStatus != null ? batteryStatus.getExtras() : null;
        if (extras != null) {
            return extras;
        }
        // Fallback status of 100 out of 100, with plug value 1, which is BATTERY_PLUGGED_AC.
        Bundle bundle = new Bundle();
        bundle.putInt(BatteryManager.EXTRA_LEVEL, 100);
        bundle.putInt(BatteryManager.EXTRA_SCALE, 100);
        bundle.putInt(BatteryManager.EXTRA_PLUGGED, 1);
        return bundle;
    }
}
