package valnonix.apps.vd.dm.response;

import android.content.Context;
import android.content.Intent;

import valnonix.apps.vd.dm.DownloadActions;
import valnonix.apps.vd.dm.DownloadResponseStatus;

/**
 * Broadcasts DownloadService's replies inside the app. The status goes as its name in
 * RESPONSE_STATUS_PARAM, the download id as a long in DOWNLOAD_ID_PARAM.
 */
public final class DownloadNotifier {

    private Context context;

    public DownloadNotifier(Context context) {
        this.context = context;
    }

    public void notifyStart(DownloadResponseStatus status) {
        send(createResponse(DownloadActions.START_DOWNLOAD_RESP_ACTION, status));
    }

    public void notifyStart(DownloadResponseStatus status, long downloadId) {
        // The id goes as a long, so receivers must read it as a long extra.
        send(createResponse(DownloadActions.START_DOWNLOAD_RESP_ACTION, status).putExtra("DOWNLOAD_ID_PARAM", downloadId));
    }

    /**
     * A restart replaces the record by one with a new id, so the list as a whole changed.
     */
    public void notifyRestart(DownloadResponseStatus status, long downloadId) {
        // Sent as a list change, not a restart reply, because the id no longer names the old
        // record.
        send(createResponse(DownloadActions.DOWNLOAD_LIST_CHANGED_ACTION, status).putExtra("DOWNLOAD_ID_PARAM", downloadId));
    }

    public void notifyPause(DownloadResponseStatus status, long downloadId) {
        send(createResponse(DownloadActions.PAUSE_DOWNLOAD_RESP_ACTION, status).putExtra("DOWNLOAD_ID_PARAM", downloadId));
    }

    public void notifyResume(DownloadResponseStatus status, long downloadId) {
        send(createResponse(DownloadActions.RESUME_DOWNLOAD_RESP_ACTION, status).putExtra("DOWNLOAD_ID_PARAM", downloadId));
    }

    public void notifyRemove(DownloadResponseStatus status, long downloadId) {
        send(createResponse(DownloadActions.DELETE_DOWNLOAD_RESP_ACTION, status).putExtra("DOWNLOAD_ID_PARAM", downloadId));
    }

    /**
     * The download ended, finished or failed.
     */
    public void notifyFinished(long downloadId) {
        // No status extra; the id alone tells listeners which record changed.
        send(new Intent(DownloadActions.DOWNLOAD_STATE_CHANGED_ACTION).putExtra("DOWNLOAD_ID_PARAM", downloadId));
    }

    /**
     * Tells the scheduled job with this id that the service no longer needs it.
     */
    public void releaseJob(int jobId) {
        // Sent as an int, which ConnectionAvailableReceiver compares with its own job's id.
        send(new Intent(DownloadActions.RELEASE_JOB_ACTION).putExtra("SCHEDULED_JOB_ID_PARAM", jobId));
    }

    private static Intent createResponse(String action, DownloadResponseStatus status) {
        // Sent by name, so renaming a status constant changes what receivers see.
        return new Intent(action).putExtra("RESPONSE_STATUS_PARAM", status.name());
    }

    private void send(Intent intent) {
        // Keeps every broadcast inside the app, so download ids and job ids reach no other app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
