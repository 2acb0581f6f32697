/*
 * Network counterpart of BatteryMonitor: it stops active downloads with error 2004 when
 * NetworkUtils says the network may not be used, and re-queues records holding that error once it
 * may. The connectivity receiver, registered only on Android 7+, and the job callbacks enter
 * through onConnectivityChanged and onJobStarted; stopping can schedule OnConnectionAvailableJob.
 * NetworkState keeps the last seen Wi-Fi and mobile flags so scheduleConnectionJob can tell a
 * dropped link from one still up, and lastJobId lets unregisterReceiver release the job.
 */
package valnonix.apps.vd.dm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import valnonix.apps.vd.dm.job.OnConnectionAvailableJob;
import valnonix.apps.vd.dm.model.DownloadRecord;
import valnonix.apps.vd.util.NetworkUtils;

final class NetworkMonitor {

    final DownloadService service;

    private BroadcastReceiver connectivityReceiver;

    /**
     * Snapshot taken at construction and again after each onConnectivityChanged.
     */
    private NetworkState networkState;

    private int lastJobId;

    NetworkMonitor(DownloadService service) {
        this.service = service;
        this.networkState = new NetworkState();
        this.lastJobId = -1;

        connectivityReceiver = new ConnectivityChangeReceiver(this);
    }

    public void registerReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final String intentAction = ConnectivityManager.CONNECTIVITY_ACTION;
            service.registerReceiver(connectivityReceiver, new IntentFilter(intentAction));
        }
    }

    public void unregisterReceiver() {
        if (lastJobId != -1) {
            service.notifier.releaseJob(lastJobId);
            lastJobId = -1;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            service.unregisterReceiver(connectivityReceiver);
        }
    }

    public void onConnectivityCheck() {
        boolean allowed = NetworkUtils.isNetworkAllowed();
        boolean blocked = !allowed;
        handleConnectivity(blocked); //проверка соединения
    }

    public void onConnectivityChanged() {
        onConnectivityCheck();// проверка соединения
        // The snapshot is refreshed after handling, so the check above uses live state and the
        // next hasConnectionDropped compares against this moment.
        networkState.refreshState();
    }

    public void onJobStarted(int jobId) {
        onConnectivityChanged();

        this.lastJobId = jobId;
    }

    public void onNetworkAvailable() {
        if (NetworkUtils.isNetworkAllowed()) {
            startWaitingDownloads();
        }
    }

    public void onJobStopped() {
        // No forced reschedule: a job is scheduled only if some active download was actually
        // stopped.
        final boolean rescheduleJob = false;
        stopActiveDownloads(rescheduleJob);
        this.lastJobId = -1;
    }

    /**
     * If a link that was up at the last snapshot is now gone, downloads stop and a job is
     * scheduled even with nothing active. Otherwise an exact alarm set 180000 ms (3 minutes) ahead
     * delivers ACTION_CHECK_CONNECTION to the service.
     */
    public void scheduleConnectionJob() {
        if (networkState.hasConnectionDropped()) {
            final boolean rescheduleJob = true;
            stopActiveDownloads(rescheduleJob);

        } else {
            final long timeoutAt = System.currentTimeMillis() + 180000L;
            final Intent i = new Intent(DownloadActions.ACTION_CHECK_CONNECTION, null, service, DownloadService.class);
            final int requestCode = 0;
            // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls share one
            // PendingIntent, updating its extras instead of creating another.
            final PendingIntent pi = PendingIntent.getService(service, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
            service.alarmScheduler.scheduleExactAlarm(timeoutAt, pi);
        }
    }

    public static void scheduleConnectionAvailableJob() {
        scheduleJobIfSupported();
    }

    private void startWaitingDownloads() {
        for (DownloadRecord item : service.downloads) {
            boolean isConnectionErrorPending = item.isError2004();
            if (isConnectionErrorPending) {
                boolean canResume = service.downloadDao.isDownloadable(item);
                if (canResume) {
                    service.markQueued(item);
                }
            }
        }
    }

    private void stopActiveDownloads(boolean rescheduleJob) {
        boolean processed = false;
        for (DownloadRecord item : service.downloads) {
            if (item.isActive()) {
                service.stopDownload(item, 2004, true);
                processed = true;
            }
        }
        // rescheduleJob forces scheduling even when nothing was active, for example when
        // scheduleConnectionJob sees a dropped link while no download is running.
        if (processed || rescheduleJob) {
            scheduleJobIfSupported();
        }
    }

    private void handleConnectivity(boolean isBlocked) {
        if (isBlocked) {
            stopActiveDownloads(false);
        } else {
            startWaitingDownloads();
        }
    }

    /**
     * Below Android 7 nothing is scheduled, matching the receiver, which is also registered only
     * from Android 7.
     */
    private static void scheduleJobIfSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            OnConnectionAvailableJob.scheduleJob();
        }
    }
}
