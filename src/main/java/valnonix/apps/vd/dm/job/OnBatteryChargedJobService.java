package valnonix.apps.vd.dm.job;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.dm.DownloadController;

/**
 * Android 8 (O) and up: runs once the device charges, so that downloads stopped for a low battery
 * (error 2005) can start again. The work is handed to DownloadService, so the job ends at once.
 */
@TargetApi(Build.VERSION_CODES.O)
public class OnBatteryChargedJobService extends JobService {

    public static int getJobId() {
        // A fixed id, so scheduling again replaces the pending job and cancelJob finds it.
        return 1;
    }

    public static void scheduleJob() {
        JobInfo.Builder builder = new JobInfo.Builder(getJobId(),
                new ComponentName(MyApplication.getInstance(), OnBatteryChargedJobService.class));
        // Charging is the only constraint, so the job runs as soon as charging starts.
        builder.setRequiresCharging(true);
        getScheduler().schedule(builder.build());
    }

    public static void cancelJob() {
        getScheduler().cancel(getJobId());
    }

    private static JobScheduler getScheduler() {
        return (JobScheduler) MyApplication.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        new DownloadController().notifyJobStarted(getJobId());
        // false: nothing keeps running here, so the job is over when this returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        new DownloadController().notifyJobStopped(getJobId());
        // false: the system does not reschedule the job.
        return false;
    }
}
