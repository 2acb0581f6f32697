package valnonix.apps.vd.dm.download;

/**
 * Told once per worker thread, when its first data arrives.
 */
public interface DownloadReporter {
    /**
     * Called on the worker thread itself, with that thread's own id.
     */
    void onThreadStarted(long threadId);
}
