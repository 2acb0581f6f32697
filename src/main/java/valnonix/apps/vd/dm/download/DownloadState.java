package valnonix.apps.vd.dm.download;

/**
 * The download a worker thread works for: its status, its byte count, and the abort flag that the
 * first failing worker raises for all the others.
 */
public interface DownloadState {
    /**
     * All workers of a download share one instance, so these methods are called concurrently.
     */
    void notifyError();

    boolean isAborted();

    void addBytes(long bytes);

    boolean isCancelled();

    int getStatus();
}
