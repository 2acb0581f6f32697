/*
 * Holds one download's state: its id, source url, local path with the file name derived from it, a
 * status code with an error code, and byte counts with speed. Status is an int compared against
 * fixed values by the is-methods, so isActive and isTerminal are derived from it rather than
 * stored. Identity is the id alone, so records with the same id are equal whatever their progress,
 * and a changed copy can stand in for the original in hash-based collections.
 */
package valnonix.apps.vd.dm.model;

import java.io.Serializable;

import valnonix.apps.vd.util.FileUtils;
import valnonix.apps.vd.util.NullSafe;

public final class DownloadRecord implements Serializable {

    private long id;

    private String url;
    private String fileName;

    private String localPath;

    private int status;
    private int errorCode;

    private long speed;
    private long downloadedBytes;
    private long totalBytes;

    public DownloadRecord(String localPath, String url) {
        // A new record has id -1, status 1 (the value isPending checks), no error code, nothing
        // downloaded and total -1, which isTotalUnknown reads as an unknown size.
        this(-1, 1, 0, localPath, url, 0 , -1);
    }

    public DownloadRecord(long id, int status, int errorCode, String localPath, String url, long downloadedBytes, long totalBytes) {
        // speed always starts at 0 here; only copy() carries a non-zero value over.
        this(id, status, errorCode, url, localPath, 0, downloadedBytes, totalBytes);
    }

    // private full constructor
    private DownloadRecord(long id, int status, int errorCode, String url, String localPath, long speed, long downloadedBytes, long totalBytes) {
        this.id = id;
        this.status = status;
        this.errorCode = errorCode;
        this.speed = speed;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
        this.url = url;
        // Goes through the setter rather than a plain assignment so that fileName is derived from
        // the path here as well.
        setLocalPath(localPath);
    }

    /**
     * Unlike the public constructors, this keeps the current speed. The url and path strings are
     * shared, as String is immutable.
     */
    public DownloadRecord copy() {
        return new DownloadRecord(id, status, errorCode, url, localPath, speed, downloadedBytes, totalBytes);
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    /**
     * The file's name is kept apart, shown as the download's title; the path should only
     * change through this setter to keep both in step.
     */
    public void setLocalPath(String localPath) {
        this.fileName = FileUtils.getFileName(localPath);
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * Any negative total, such as the -1 set by the two-argument constructor, means the size is
     * not known yet.
     */
    public boolean isTotalUnknown() {
        return totalBytes < 0;
    }

    /**
     * Status and error code are always set together, so a new status also replaces or clears any
     * earlier error code.
     */
    public void setStatus(int status, int errorCode) {
        this.status = status;
        this.errorCode = errorCode;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Covers pending and running only; a paused record is neither active nor terminal.
     */
    public boolean isActive() {
        return isPending() || isRunning();
    }

    public boolean isTerminal() {
        return isFinished() || isFailed();
    }

    public boolean isFinished() {
        return status == 8;
    }

    public boolean isPending() {
        return status == 1;
    }

    public boolean isRunning() {
        return status == 2;
    }

    public boolean isPaused() {
        return status == 4;
    }

    public boolean isFailed() {
        return status == 16;
    }

    /**
     * These checks hold only while the status is failed, so an error code left on a record with
     * another status never matches.
     */
    public boolean isError2005() {
        return isFailed() && errorCode == 2005;
    }

    public boolean isError2004() {
        return isFailed() && errorCode == 2004;
    }

    public boolean isError2006() {
        return isFailed() && errorCode == 2006;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DownloadRecord that = (DownloadRecord) o;
        // compare object by ids
        return NullSafe.equalsNullSafe(id, that.id);
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of the id; equal ids still give equal hashes, which
        // is all equals needs.
        return (int) id;
    }
}
