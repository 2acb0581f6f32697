package valnonix.apps.vd.dm.error;

/**
 * A download failure with the error code the download record keeps (1000..2011, see
 * DownloadErrors).
 */
public class DownloadException extends Exception {

    private int errorCode;

    public DownloadException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public DownloadException(int errorCode) {
        // The message only names the code; callers read the code itself.
        this("Download error " + errorCode, errorCode);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
