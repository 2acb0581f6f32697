package valnonix.apps.vd.dm;

/**
 * The messages of the download manager, each with the intent action that carries it. The
 * *_NEW_SETTINGS_IND messages have no sender yet (the settings screens send them).
 */
public enum DownloadAction {
    ON_APPLICATION_START(DownloadActions.ACTION_START_ALL),
    ON_APPLICATION_ENTER_FOREGROUND(DownloadActions.ACTION_PAUSE_ALL),
    BATTERY_CHARGER_STATE_CHANGE_IND(DownloadActions.ACTION_BATTERY_CHARGING),
    BATTERY_NEW_SETTINGS_IND(null),
    NOTIFICATIONS_NEW_SETTINGS_IND(null),
    CONNECTIVITY_CHANGE_IND(DownloadActions.ACTION_RESUME_ALL),
    CONNECTIVITY_NEW_SETTINGS_IND(null),
    RESTORE_CONNECTION_LOST_DOWNLOADS_IND(DownloadActions.ACTION_CHECK_CONNECTION),
    SCHEDULED_JOB_START_IND(DownloadActions.ACTION_SCHEDULED_START),
    SCHEDULED_JOB_SHUTDOWN_IND(DownloadActions.ACTION_SCHEDULED_STOP),
    START_DOWNLOAD_REQ(DownloadActions.ACTION_ADD),
    RESTART_DOWNLOAD_REQ(DownloadActions.ACTION_RESTART),
    PAUSE_DOWNLOAD_REQ(DownloadActions.ACTION_PAUSE),
    RESUME_DOWNLOAD_REQ(DownloadActions.ACTION_RESUME),
    REMOVE_DOWNLOAD_REQ(DownloadActions.ACTION_CANCEL),
    INTERNAL_DOWNLOAD_FINISHED_IND(DownloadActions.ACTION_ADD_DOWNLOAD),
    DOWNLOAD_FINISHED_IND(DownloadActions.DOWNLOAD_STATE_CHANGED_ACTION),
    PAUSE_DOWNLOAD_RESP(DownloadActions.PAUSE_DOWNLOAD_RESP_ACTION),
    RESUME_DOWNLOAD_RESP(DownloadActions.RESUME_DOWNLOAD_RESP_ACTION),
    UNKNOWN(null);

    final String action;

    DownloadAction(String action) {
        this.action = action;
    }
}
