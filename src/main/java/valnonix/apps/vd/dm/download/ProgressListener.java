package valnonix.apps.vd.dm.download;

/**
 * Told of each block a worker writes.
 */
public interface ProgressListener {
    /**
     * Called on the worker thread after each block is written, before reportProgress.
     */
    void onProgress(long bytes);
}
