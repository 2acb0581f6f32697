package valnonix.apps.vd.db.dao;

/**
 * Thrown by DownloadDao for an id or URL it does not hold.
 */
public class DownloadNotFoundException extends RuntimeException {
}
