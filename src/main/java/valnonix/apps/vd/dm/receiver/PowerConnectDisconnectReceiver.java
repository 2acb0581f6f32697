/*
 * Turns power-connected and power-disconnected broadcasts into setBatteryCharging(true) or
 * setBatteryCharging(false) on a new DownloadController. Any other action, or an intent with no
 * action, does nothing, and any exception is caught inside onReceive.
 */
package valnonix.apps.vd.dm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valnonix.apps.vd.dm.DownloadController;

public class PowerConnectDisconnectReceiver extends BroadcastReceiver {
	
	private static final String TAG = PowerConnectDisconnectReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// This check comes first because the branches below call equals on the action.
			if (intent.getAction() == null) {
				return;
			}
			if (intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED")) {
				new DownloadController().setBatteryCharging(true);
			} else if (intent.getAction().equals("android.intent.action.ACTION_POWER_DISCONNECTED")) {
				new DownloadController().setBatteryCharging(false);
			}
		} catch (Exception e) {
			// failures are ignored
		}
	}
}
