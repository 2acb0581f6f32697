package valnonix.apps.vd.dm.job;

import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ends the running connection job when DownloadService says it is done with it
 * (DownloadNotifier.releaseJob with this job's id).
 */
final class ConnectionAvailableReceiver extends BroadcastReceiver {
    final OnConnectionAvailableJob job;
    private final JobParameters params;

    ConnectionAvailableReceiver(OnConnectionAvailableJob job, JobParameters params) {
        this.job = job;
        this.params = params;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every connection job's receiver gets this broadcast; only the one with the matching id
        // ends its job, and a missing extra gives -1.
        if (intent.getIntExtra("SCHEDULED_JOB_ID_PARAM", -1) == params.getJobId()) {
            job.unregisterConnectionReceiver();
            // false: the system does not reschedule this job.
            job.jobFinished(params, false);
        }
    }
}
