/*
 * Holds the action strings, each PREFIX plus a fixed name, and maps received strings back:
 * parseAction to a DownloadAction by comparing against each enum constant's action value,
 * parseStatus to a DownloadResponseStatus by name. No instance is made.
 */
package valnonix.apps.vd.dm;

/**
 * Intent actions of the download manager: the requests sent to DownloadService and the replies it
 * broadcasts. Extras travel under their own literal names (DOWNLOAD_ID_PARAM, RESPONSE_STATUS_PARAM,
 * ...), as the senders and readers spell them out.
 */
public final class DownloadActions {

    /**
     * Common start of every action string below, so all of them share one namespace.
     */
    private static final String PREFIX = "valnonix.apps.vd.dm.";

    // To DownloadService
    public static final String ACTION_START_ALL = PREFIX + "ACTION_START_ALL";
    /**
     * Senders and receivers match on the string, not the field name, so the text after PREFIX must
     * stay unchanged even where it differs from the field's name.
     */
    public static final String ACTION_ENTER_FOREGROUND = PREFIX + "ACTION_PAUSE_ALL";
    /**
     * Same rule: the sent text is what a receiver compares.
     */
    public static final String ACTION_CONNECTIVITY_CHANGE = PREFIX + "ACTION_RESUME_ALL";
    public static final String ACTION_CANCEL_ALL = PREFIX + "ACTION_CANCEL_ALL";
    public static final String ACTION_BATTERY_CHARGING = PREFIX + "ACTION_BATTERY_CHARGING";
    public static final String ACTION_REMOVE_ALL = PREFIX + "ACTION_REMOVE_ALL";
    public static final String ACTION_CLEAR_COMPLETED = PREFIX + "ACTION_CLEAR_COMPLETED";
    public static final String ACTION_SCHEDULED_START = PREFIX + "ACTION_SCHEDULED_START";
    public static final String ACTION_SCHEDULED_STOP = PREFIX + "ACTION_SCHEDULED_STOP";
    public static final String ACTION_ADD_DOWNLOAD = PREFIX + "ACTION_ADD_DOWNLOAD";
    public static final String ACTION_ADD = PREFIX + "ACTION_ADD";
    public static final String ACTION_RESTART = PREFIX + "ACTION_RESTART";
    public static final String ACTION_PAUSE = PREFIX + "ACTION_PAUSE";
    public static final String ACTION_RESUME = PREFIX + "ACTION_RESUME";
    public static final String ACTION_CANCEL = PREFIX + "ACTION_CANCEL";
    public static final String ACTION_REMOVE = PREFIX + "ACTION_REMOVE";
    public static final String ACTION_CHECK_CONNECTION = PREFIX + "ACTION_CHECK_CONNECTION";

    // Broadcast by DownloadNotifier
    public static final String RELEASE_JOB_ACTION = PREFIX + "CONNECTIVITY_ACTION";
    public static final String START_DOWNLOAD_RESP_ACTION = PREFIX + "START_DOWNLOAD_RESP_ACTION";
    public static final String PAUSE_DOWNLOAD_RESP_ACTION = PREFIX + "PAUSE_DOWNLOAD_RESP_ACTION";
    public static final String RESUME_DOWNLOAD_RESP_ACTION = PREFIX + "RESUME_DOWNLOAD_RESP_ACTION";
    public static final String DELETE_DOWNLOAD_RESP_ACTION = PREFIX + "DELETE_DOWNLOAD_RESP_ACTION";
    public static final String DOWNLOAD_STATE_CHANGED_ACTION = PREFIX + "DOWNLOAD_STATE_CHANGED_ACTION";
    public static final String DOWNLOAD_LIST_CHANGED_ACTION = PREFIX + "DOWNLOAD_LIST_CHANGED_ACTION";

    private DownloadActions() {}

    /**
     * Never null: an action that names no message gives UNKNOWN.
     */
    public static DownloadAction parseAction(String action) {
        for (DownloadAction value : DownloadAction.values()) {
            // Constants with a null action are skipped; a null or unknown argument matches none,
            // since equals(null) is false, and falls through to UNKNOWN.
            if (value.action != null && value.action.equals(action)) {
                return value;
            }
        }
        return DownloadAction.UNKNOWN;
    }

    /**
     * Enum.valueOf needs the exact name, e.g. "NOK" gives NOK; an unknown name throws
     * IllegalArgumentException and null throws NullPointerException, unlike the UNKNOWN fallback
     * of parseAction.
     */
    public static DownloadResponseStatus parseStatus(String status) {
        return DownloadResponseStatus.valueOf(status);
    }
}
