package valnonix.apps.vd.dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by NetworkMonitor from Android 7 (N) up, where the manifest receiver no longer gets
 * CONNECTIVITY_ACTION.
 */
final class ConnectivityChangeReceiver extends BroadcastReceiver {
    final NetworkMonitor monitor;

    ConnectivityChangeReceiver(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not inspected, so every broadcast reaches the monitor, whether a
        // connection came or went.
        monitor.onConnectivityChanged();
    }
}
