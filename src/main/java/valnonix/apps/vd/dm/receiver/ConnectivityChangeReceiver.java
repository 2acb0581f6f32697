/*
 * Forwards every connectivity broadcast to notifyConnectivityChanged on a new DownloadController,
 * ignoring the intent's contents, and keeps any exception from that call from leaving onReceive.
 */
package valnonix.apps.vd.dm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valnonix.apps.vd.dm.DownloadController;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
	
	private static final String TAG = ConnectivityChangeReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			new DownloadController().notifyConnectivityChanged();
		} catch (Exception e) {
			// failures are ignored
		}
	}
}
