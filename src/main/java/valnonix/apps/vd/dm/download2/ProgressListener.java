package valnonix.apps.vd.dm.download2;

/**
 * Told of each block a worker writes.
 */
public interface ProgressListener {
    void onProgress(long bytes);
}
