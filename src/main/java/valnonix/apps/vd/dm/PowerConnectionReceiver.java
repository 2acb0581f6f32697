package valnonix.apps.vd.dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Gets ACTION_POWER_CONNECTED and ACTION_POWER_DISCONNECTED for BatteryMonitor from Android 8 (O)
 * up, where the manifest receiver no longer gets them.
 */
final class PowerConnectionReceiver extends BroadcastReceiver {
    final BatteryMonitor monitor;

    PowerConnectionReceiver(BatteryMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the two power actions are handled. Any other action is ignored without notifying
        // the monitor.
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            monitor.onPowerConnected();
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            monitor.onPowerDisconnected();
        }
    }
}
