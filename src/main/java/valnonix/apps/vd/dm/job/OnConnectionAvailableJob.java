/*
 * Runs as a JobScheduler job that fires once the permitted kind of network is available, and tells
 * DownloadController when the job starts and when it stops. scheduleJob registers the job under
 * the fixed id 0, so a new schedule replaces a pending one with that id. While the job runs, it
 * listens for the release-job broadcast through a ConnectionAvailableReceiver, which is given this
 * service and the job parameters. The receiver is unregistered on both stop and destroy.
 */
package valnonix.apps.vd.dm.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;

import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.dm.DownloadActions;
import valnonix.apps.vd.dm.DownloadController;
import valnonix.apps.vd.util.NetworkUtils;

public class OnConnectionAvailableJob extends JobService {
	
	static final String TAG = OnConnectionAvailableJob.class.getSimpleName();
	
    public static int getJobId() {
        return 0;
    }

    public static void scheduleJob() {
        JobInfo.Builder builder = new JobInfo.Builder(getJobId(),
                new ComponentName(MyApplication.getInstance(), OnConnectionAvailableJob.class));
        // The network type is fixed at scheduling time: any network when NetworkUtils allows any,
        // otherwise only unmetered networks.
        builder.setRequiredNetworkType(NetworkUtils.isAnyNetworkMode() ? 
        		JobInfo.NETWORK_TYPE_ANY : JobInfo.NETWORK_TYPE_UNMETERED);

        JobScheduler jobScheduler = (JobScheduler) MyApplication.getInstance()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }
    
    private ConnectionAvailableReceiver connectionReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterConnectionReceiver();
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        // The null check keeps a repeated start from registering a second receiver.
        if (connectionReceiver == null) {
            connectionReceiver = new ConnectionAvailableReceiver(this, params);
            registerReceiver(connectionReceiver, new IntentFilter(DownloadActions.RELEASE_JOB_ACTION));
        }
        new DownloadController().notifyJobStarted(getJobId());
        // Returning true tells the system the work continues after this method, so the job stays
        // active until it is finished or the system stops it.
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        // The receiver is dropped before downloads stop, so no release-job broadcast acts on a
        // stopped job.
        unregisterConnectionReceiver();
        new DownloadController().notifyJobStopped(getJobId());
        // Returning false asks the system not to reschedule this run.
        return false;
    }

    /**
     * Checking and then nulling the field lets both onStopJob and onDestroy call this without
     * unregistering the same receiver twice.
     */
    final void unregisterConnectionReceiver() {
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
    }
}
