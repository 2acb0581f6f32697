/*
 * Reacts to download broadcasts for the download screen: pause and resume responses may show a
 * short toast, and then every broadcast, whatever its action, refreshes the list, the connection
 * message and the space indicator. Any exception, such as one from missing extras, is swallowed
 * and also skips the refresh.
 */
package valnonix.apps.vd.viewcontainer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dm.DownloadAction;
import valnonix.apps.vd.dm.DownloadActions;
import valnonix.apps.vd.dm.DownloadResponseStatus;

class DownloadResponseReceiver extends BroadcastReceiver {

    final DownloadViewContainer owner;

    DownloadResponseReceiver(DownloadViewContainer owner) {
        this.owner = owner;
    }

    private final String TAG = DownloadResponseReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Actions other than these two responses go straight to the refresh.
            DownloadAction action = DownloadActions.parseAction(intent.getAction());

            if (action == DownloadAction.PAUSE_DOWNLOAD_RESP) {
                // Pause not supported, let the user know
                Bundle bundle = intent.getExtras();
                DownloadResponseStatus status = DownloadActions.
                        parseStatus(bundle.getString("RESPONSE_STATUS_PARAM"));
                // Other pause statuses show nothing.
                if (status == DownloadResponseStatus.PAUSE_NOT_SUPPORTED) {
                    Toast.makeText(context, context.getString(R.string.downloadPauseNotSupported), Toast.LENGTH_SHORT).show();
                }
            } else if (action == DownloadAction.RESUME_DOWNLOAD_RESP) {
                // Resume failed, let the user know
                Bundle bundle = intent.getExtras();
                DownloadResponseStatus status = DownloadActions.parseStatus(bundle.getString("RESPONSE_STATUS_PARAM"));
                // Only NOK is reported; a successful resume stays silent.
                if (status == DownloadResponseStatus.NOK) {
                    Toast.makeText(context, context.getString(R.string.downloadResumeFailed), Toast.LENGTH_SHORT).show();
                }
            }
            owner.adapter.refresh();
            owner.connectionStatusMessage.refresh();
            owner.spaceIndicator.update();
        } catch (Exception e) {
        }
    }
}
