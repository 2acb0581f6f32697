/*
 * Pauses and resumes the service's downloads according to battery state. The receivers built here
 * are handed this monitor, and the on* methods each re-read BatteryUtils. Depending on the result,
 * they either stop every active download with error code 2005 or re-queue the records that carry
 * that error and that the DAO still accepts. Stopping also schedules or cancels
 * OnBatteryChargedJobService on Android 8 and later. lastJobId is set by the job callbacks, so
 * unregisterReceivers can release the last started job through the service notifier.
 */
package valnonix.apps.vd.dm;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import valnonix.apps.vd.dm.job.OnBatteryChargedJobService;
import valnonix.apps.vd.dm.model.DownloadRecord;
import valnonix.apps.vd.util.BatteryUtils;

final class BatteryMonitor {

    /**
     * Owning service; its downloads list, DAO and stop and queue methods are the state this
     * monitor changes.
     */
    final DownloadService service;

    private BroadcastReceiver batteryReceiver;

    private BroadcastReceiver powerReceiver;

    /**
     * Id passed to onJobStarted, released through the service notifier in unregisterReceivers.
     */
    private int lastJobId;

    BatteryMonitor(DownloadService service) {
        this.service = service;
        // -1 means no job has started since the receivers were registered or a job stopped.
        this.lastJobId = -1;

        // Each receiver gets this monitor, so its broadcasts can reach the on* handlers.
        batteryReceiver = new BatteryChangedReceiver(this);
        powerReceiver = new PowerConnectionReceiver(this);
    }

    public void registerReceivers() {
        //powerReceiver
        // android.intent.action.ACTION_POWER_CONNECTED
        // android.intent.action.ACTION_POWER_DISCONNECTED
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same power receiver is registered once per action, only on Android 8 (O) and
            // later; unregisterReceivers repeats this version check, so it only unregisters what
            // was registered.
            service.registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
            service.registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
        }

        //batteryReceiver
        // android.intent.action.BATTERY_CHANGED
        service.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Runs for each battery broadcast; the check result alone chooses between stopping and
     * resuming in onPowerChanged.
     */
    public void onBatteryChanged() {
        boolean unpluggedAndLow = BatteryUtils.isUnpluggedAndLow();
        onPowerChanged(unpluggedAndLow);
    }

    public void onPowerConnected() {
        boolean unpluggedAndLow = BatteryUtils.isUnpluggedAndLow();
        // This stops downloads when the battery is unplugged and low; it does not restart them.
        if (unpluggedAndLow) {// проверка батареи
            stopActiveDownloads();
        }
    }

    public void onPowerDisconnected() {
        boolean unpluggedAndLow = BatteryUtils.isUnpluggedAndLow();
        onPowerChanged(unpluggedAndLow);
    }

    /**
     * Static entry for callers without a monitor instance; it only delegates to the version-gated
     * scheduler.
     */
    public static void scheduleChargingJobs() {
        //для случая Android 8+
        scheduleBatteryJobs();
    }

    /**
     * Resumes only: when the battery is unplugged and low nothing happens here, and active
     * downloads are left running.
     */
    public void resumeUnlessBatteryLow() {
        if (!BatteryUtils.isUnpluggedAndLow()) {
            startWaitingDownloads();
        }
    }

    /**
     * Releases the last started job before unregistering, so it does not stay
     * after the monitor stops.
     */
    public void unregisterReceivers() {
        if (lastJobId != -1) {
            service.notifier.releaseJob(lastJobId);
            lastJobId = -1;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.unregisterReceiver(powerReceiver);
        }
        service.unregisterReceiver(batteryReceiver);
    }

    public void onJobStopped() {
        stopActiveDownloads();
        lastJobId = -1;
    }

    /**
     * The battery check runs before the id is stored, so a job that starts while the battery is
     * still low stops downloads again and schedules a new job.
     */
    public void onJobStarted(int jobId) {
        boolean unpluggedAndLow = BatteryUtils.isUnpluggedAndLow();
        onPowerChanged(unpluggedAndLow);// проверка батареи
        this.lastJobId = jobId;
    }

    private void startWaitingDownloads() {
        for (DownloadRecord item : service.downloads) {
            // Only records waiting with the battery error are re-queued; records holding other
            // errors, such as the network code 2004 used by NetworkMonitor, are skipped.
            boolean isBatteryErrorPending = item.isError2005();
            if (isBatteryErrorPending) {
                boolean canResume = service.downloadDao.isDownloadable(item);
                if (canResume) {
                    service.markQueued(item);
                }
            }
        }
    }

    /**
     * Stops every active download with code 2005 (false as third argument;
     * NetworkMonitor passes true). A job is scheduled only if something was stopped.
     */
    private void stopActiveDownloads() {
        boolean hasDownloads = false;
        for (DownloadRecord item : service.downloads) {
            if (item.isActive()) {
                service.stopDownload(item, 2005, false);
                hasDownloads = true;
            }
        }
        if (hasDownloads) {
            BatteryMonitor.scheduleBatteryJobs();
        }
    }

    private void onPowerChanged(boolean disconnectedAndLow) {
        if (disconnectedAndLow) {
            stopActiveDownloads();
        } else {
            startWaitingDownloads();
        }
    }

    /**
     * On Android 8+ this keeps the charging job in step with current state: unplugged and low
     * schedules it, otherwise it is cancelled only when BatteryUtils reports the battery OK, so a
     * state between the two leaves any existing job alone. Below Android 8 it does nothing.
     */
    private static void scheduleBatteryJobs() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// смотрим версию SDK
            boolean unpluggedAndLow = BatteryUtils.isUnpluggedAndLow();
            if (unpluggedAndLow) {
                OnBatteryChargedJobService.scheduleJob();
            } else {
                if (BatteryUtils.isBatteryOk()) {
                    OnBatteryChargedJobService.cancelJob();
                }
            }
        }
    }
}
