/*
 * Holds a BatteryMonitor and calls its onBatteryChanged on every broadcast received, without
 * reading the intent or its extras.
 */
package valnonix.apps.vd.dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Gets ACTION_BATTERY_CHANGED for BatteryMonitor.
 */
final class BatteryChangedReceiver extends BroadcastReceiver {
    final BatteryMonitor monitor;

    BatteryChangedReceiver(BatteryMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        monitor.onBatteryChanged();
    }
}
