package valnonix.apps.vd.dm.download;


/**
 * Joins the worker threads of one attempt to their HttpDownload: status, byte count, and the abort
 * flag raised by the first worker that fails, which stops the others.
 */
public final class ChunkReporter implements DownloadState, DownloadReporter {
    final HttpDownload download;
    /**
     * Volatile because the failing worker's thread sets it while every other worker reads it in
     * shouldContinue.
     */
    private volatile boolean aborted;

    ChunkReporter(HttpDownload download) {
        this.download = download;
    }

    public String getUrl() {
        return download.getUrl();
    }

    @Override
    public void notifyError() {
        aborted = true;
    }

    @Override
    public boolean isAborted() {
        return aborted;
    }

    @Override
    public void addBytes(long bytes) {
        download.addProgress(bytes);
    }

    @Override
    public boolean isCancelled() {
        // Cancel and abort share one flag, so one worker's error stops all workers through
        // shouldContinue.
        return aborted;
    }

    @Override
    public int getStatus() {
        return download.getState();
    }

    @Override
    public void onThreadStarted(long threadId) {
    }
}
