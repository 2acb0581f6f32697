/*
 * Holds the shared state of one download (id, URL, local path, size, progress, state and error
 * code) and writes every change through to the download DAO. A DownloadThread built in the
 * constructor calls the subclass's executeDownload once start is called, and cancel stores a state
 * before interrupting that thread. Subclasses report bytes through addProgress, which clamps,
 * throttles writes and computes speed, and call notifyProgress to push a change to Observable
 * observers. The accessors are synchronized on the instance, so worker and caller threads read
 * consistent values.
 */
package valnonix.apps.vd.dm.download;

import android.os.SystemClock;

import java.util.Observable;

import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.db.dao.DownloadDao;

public abstract class Download extends Observable {
    private static final String TAG = "a";

    private DownloadDao store = AppRepositories.getDownloadDao();
    /**
     * Created once per instance, and Thread.start throws if called a second time, so each object
     * runs at most once.
     */
    private Thread worker;

    private long id;
    private String url;
    private String path;

    /**
     * -1 marks an unknown size; isSizeUnknown and the clamp in addProgress depend on that value.
     */
    private long fileSize = -1;
    private long downloaded = 0;
    /**
     * Byte count and time at which the current speed window began; calcSpeed measures from here.
     */
    private long speedBaseBytes = 0;
    /**
     * New downloads start in state 1, the only state in which HttpDownload.executeDownload does
     * any work.
     */
    private int state = 1;
    private int errorCode = 1000;
    private long lastWriteTime = SystemClock.elapsedRealtime();
    private long speedBaseTime = SystemClock.elapsedRealtime();

    public Download(long id, String url, String path) {
        worker = new DownloadThread(this);
        this.id = id;
        this.url = url;
        this.path = path;
    }

    public abstract boolean isResumable();
    public abstract void executeDownload();

    public final synchronized void start() {
        worker.start();
    }

    public final synchronized void cancel() throws InterruptedException {
        cancelWithState(16, 0);
    }

    public final synchronized void cancelWithState(int state, int errorCode) throws InterruptedException {
        setStateAndError(state, errorCode);
        // The state is stored before the interrupt, so a worker ending on the interrupt already
        // finds the new state.
        worker.interrupt();
    }

    public final void awaitFinish() throws InterruptedException {
        worker.join();
    }

    public final synchronized long getId() {
        return id;
    }

    public final synchronized String getUrl() {
        return url;
    }

    public final synchronized String getPath() {
        return path;
    }

    public final synchronized void setPath(String value) {
        path = value;
        store.updatePath(id, path);
    }

    public final synchronized boolean isSizeUnknown() {
        return fileSize == -1;
    }

    private synchronized boolean isSizeKnown() {
        return !isSizeUnknown();
    }

    public final synchronized long getFileSize() {
        return fileSize;
    }

    public final synchronized void setFileSize(long value) {
        fileSize = value;
        store.updateFileSize(id, fileSize);
    }

    public final synchronized long getDownloaded() {
        return downloaded;
    }

    /**
     * Restarts the speed window and the write throttle at the new value, so speed is never
     * computed across a reset or resume.
     */
    public final synchronized void setDownloaded(long value) {
        downloaded = value;

        speedBaseBytes = downloaded;
        lastWriteTime = SystemClock.elapsedRealtime();
        speedBaseTime = SystemClock.elapsedRealtime();

        store.updateDownloaded(id, downloaded);
    }

    public final synchronized int getState() {
        return state;
    }

    public final synchronized int getErrorCode() {
        return errorCode;
    }

    public final synchronized boolean isWaitingForNetwork() {
        return state == 16 && errorCode == 2004;
    }

    protected final synchronized void setState(int value) {
        // A plain state change also resets the error code to 1000.
        setStateAndError(value, 1000);
    }

    protected final synchronized void setStateAndError(int state, int errorCode) {
        this.state = state;
        this.errorCode = errorCode;

        store.updateStatusAndError(id, state, errorCode);
    }

    /**
     * Once the state is 16 the first error code is kept, and later calls cannot overwrite it.
     */
    protected final synchronized void stopWithError(int errorCode) {
        if (state != 16) {
            setStateAndError(16, errorCode);
        }
    }

    protected final synchronized void stopWithErrorUnlessPaused(int errorCode) {
        if (getState() != 4) {
            stopWithError(errorCode);
        }
    }


    protected final synchronized void addProgress(long bytes) {
        downloaded += bytes;
        // Clamps only when the size is known, since with -1 every positive count would be greater
        // than the size.
        if (downloaded > fileSize && isSizeKnown()) {
            new StringBuilder("!!!!! downloaded is greater then file size !!!!! ").append(downloaded).append(" > ").append(fileSize);
            downloaded = fileSize;
        }

        final long now = SystemClock.elapsedRealtime();

        // persist the progress at most once a second, unless the download just completed
        if (downloaded != fileSize && (now - lastWriteTime < 1000)) {
            store.cacheDownloaded(id, downloaded);
            store.updateSpeed(id, calcSpeed(now));
        } else {
            store.updateDownloaded(id, downloaded);
            store.updateSpeed(id, calcSpeed(now));

            lastWriteTime = now;
            // The speed baseline moves only on persisted writes made at least 10000 ms after it
            // was set, e.g. a baseline taken at 0 ms stays until a write at 10000 ms or later, so
            // speed averages over windows of about ten seconds.
            if (now - speedBaseTime >= 10000) {
                speedBaseBytes = downloaded;
                speedBaseTime = now;
            }
        }
    }


    protected final synchronized void notifyProgress() {
        new StringBuilder("Notifying observers for download: ").append(getId()).append(", file: ").append(getPath());
        setChanged();
        notifyObservers();
    }

    /**
     * Bytes per second since speedBaseTime, e.g. 500000 bytes over 2000 ms gives 250000; returns 0
     * when no time has passed, avoiding a divide by zero.
     */
    private long calcSpeed(long now) {
        final long delta = downloaded - speedBaseBytes;
        final long deltaT = now - speedBaseTime;
        return deltaT > 0 ? (long) (delta / (double) deltaT * 1000) : 0;
    }

}
