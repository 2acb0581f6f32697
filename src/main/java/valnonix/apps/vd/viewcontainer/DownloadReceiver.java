/*
 * Refreshes the visible file list when a download finishes while that list is showing the download
 * root folder.
 */
package valnonix.apps.vd.viewcontainer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valnonix.apps.vd.dm.DownloadAction;
import valnonix.apps.vd.dm.DownloadActions;
import valnonix.apps.vd.settings.Settings;

class DownloadReceiver extends BroadcastReceiver {
    final FileViewContainer owner;
    private final String className = DownloadReceiver.class.getSimpleName();

    DownloadReceiver(FileViewContainer container) {
        owner = container;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is caught and dropped, for example the one currentAdapter throws while no
        // list exists yet, so a broadcast cannot crash the app.
        try {
            // Only an action that parses to DOWNLOAD_FINISHED_IND can lead to a refresh; other
            // download state changes are ignored.
            DownloadAction msgType = DownloadActions.parseAction(intent.getAction());
            boolean isFinishDownloadAction = msgType == DownloadAction.DOWNLOAD_FINISHED_IND;

            // Only the top list is checked, so downloads that finish while another folder is shown
            // leave the view alone. updateEmptyState then makes the empty message match the
            // reloaded contents.
            if (isFinishDownloadAction && owner.currentAdapter().getCurrentPath()
                    .equals(Settings.getDirectoryRoot())) {
                owner.currentAdapter().refresh();
                owner.updateEmptyState();
            }
        } catch (Exception e) {
            // message of a log call whose output is discarded
            new StringBuilder("Exception while handling msgType: ").append(intent.getAction());
        }
    }
}
