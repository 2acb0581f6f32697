package valnonix.apps.vd.dm.download;

/**
 * Told when one segment downloader fails.
 */
public interface DownloaderErrorListener {
    /**
     * Called on the failing thread, after its error is recorded and before sibling workers are
     * shut down.
     */
    void onDownloaderError(ResumableDownloader downloader);
}
