/*
 * Chooses one status message for the download list, checking in a fixed priority: storage
 * unavailable, then no connection, then a network that is not allowed, then low battery. The first
 * match is shown and the later checks are skipped; with no match the message is cleared. Both
 * network messages appear only when some download has the error flag tested by hasErrorRecord.
 */
package valnonix.apps.vd.viewcontainer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dm.DownloadController;
import valnonix.apps.vd.dm.model.DownloadRecord;
import valnonix.apps.vd.util.NetworkUtils;
import valnonix.apps.vd.viewcontainer.internal.MessageView;
import valnonix.apps.vd.viewcontainer.internal.StorageStatus;

final class ConnectionStatusMessage extends MessageView {

    /**
     * Package-visible so the click listeners can start settings screens from it.
     */
    Context context;
    private DownloadController downloadRepository = new DownloadController();
    /**
     * Both listeners keep this message to reach its context.
     */
    private View.OnClickListener retryClickListener = new NetworkHelpClickListener(this);
    private View.OnClickListener settingsClickListener = new OpenSettingsClickListener(this);

    public ConnectionStatusMessage(Activity activity, FrameLayout holder) {
        super(activity.getLayoutInflater(), holder);
        this.context = activity;
    }

    @Override
    public final void refresh() {
        // Fetched once and reused by every check below.
        List<DownloadRecord> downloads = DownloadController.getDownloads();

        boolean storageUnavailable = StorageStatus.isStorageUnavailable();
        if (storageUnavailable) {
            StorageStatus.showStorageMessage(this);
            return;
        }

        boolean noConnection = !NetworkUtils.isAnyConnected() && hasErrorRecord(downloads);
        if (noConnection) {
            showWithSettings(R.string.noConnectionMsg, settingsClickListener);
            return;
        }


        // Can only be true while some network is connected, because with no error record both this
        // and the check above are false.
        boolean downloadNotAllowed = !NetworkUtils.isNetworkAllowed() && hasErrorRecord(downloads);
        if (downloadNotAllowed) {
            showWithSettings(R.string.noDownloadConnectionMsg, retryClickListener);
            return;
        }

        // Unlike the network checks, this one does not depend on connectivity.
        boolean lowBattery = anyDownloadsLowBattery(downloads);
        if (lowBattery) {
            showWithSettings(R.string.batteryLowMsg, retryClickListener);
            return;
        }

        clear();
    }

    /**
     * Returns at the first flagged record; an empty list gives false.
     */
    private static boolean hasErrorRecord(List<DownloadRecord> downloads) {
        for (DownloadRecord download : downloads) {
            if (download.isError2004()) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyDownloadsLowBattery(List<DownloadRecord> downloads) {
        for (DownloadRecord download : downloads) {
            if (download.isError2005()) {
                return true;
            }
        }
        return false;
    }

}
