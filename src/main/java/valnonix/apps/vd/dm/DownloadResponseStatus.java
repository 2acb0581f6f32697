package valnonix.apps.vd.dm;

/**
 * Outcome of a request to DownloadService; it travels in RESPONSE_STATUS_PARAM as its name().
 */
public enum DownloadResponseStatus {
    /**
     * Renaming a constant breaks parseStatus for senders that still send the old name.
     */
    OK, NOK, PAUSE_NOT_SUPPORTED
}
