package valnonix.apps.vd.dm.download.worker;

import java.io.File;
import java.net.MalformedURLException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import valnonix.apps.vd.data.dao.FileChunkDao;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.dm.download.ChunkReporter;
import valnonix.apps.vd.dm.download.BaseDownloadThread;
import valnonix.apps.vd.dm.download.DownloaderErrorListener;
import valnonix.apps.vd.dm.download.ResumableDownloader;
import valnonix.apps.vd.dm.error.DownloadException;
import valnonix.apps.vd.dm.model.DownloadRecord;
import valnonix.apps.vd.dm.model.FileChunk;

/**
 * Downloads the segments of a playlist into the download's folder, up to maxChunks at a time, one
 * ResumableDownloader per FileChunk. The chunk list is stored first, so a later attempt resumes
 * it. The first failing segment stops the others and gives its error code. Starts itself; the
 * download joins it.
 */
public class ChunkedDownloader extends BaseDownloadThread implements DownloaderErrorListener {

    private static final int RETRY_LIMIT = 5;

    private DownloadRecord record;
    private List chunks;
    private int maxChunks;
    private ChunkReporter reporter;
    /**
     * Stays 1000 unless a segment fails; read under the same lock that onDownloaderError sets it
     * under.
     */
    private int errorCode = 1000;

    public ChunkedDownloader(DownloadRecord record, List chunks, int maxChunks, int bufferSizeBytes, ChunkReporter reporter) throws MalformedURLException {
        super(record.getUrl(), record.getLocalPath(), -1, bufferSizeBytes, reporter, reporter);
        this.record = record;
        this.chunks = chunks;
        this.maxChunks = maxChunks;
        this.reporter = reporter;
        // The thread starts here, so every field must already be set above this line.
        start();
    }

    @Override
    public void download() {
        // maxChunks must be at least 1, or the pool cannot be made; further segments wait in its
        // queue.
        ExecutorService executor = Executors.newFixedThreadPool(maxChunks);
        try {
            // A restart deletes the folder with the old segments
            new File(getFilePath()).mkdirs();

            FileChunkDao dao = AppRepositories.fileChunkDao();
            // Saved on the first attempt only; a list stored earlier is not replaced.
            if (!dao.containsId(record.getId())) {
                dao.save(chunks);
            }

            for (Object chunk : chunks) {
                // Each worker gets the pool, which a failing segment shuts down.
                executor.execute(new ResumableDownloader(executor, (FileChunk) chunk, getBufferSize(), RETRY_LIMIT, reporter, reporter, this));
            }
        } catch (RejectedExecutionException ignore) {
            // a failed segment has already shut the pool down
        } catch (Exception e) {
            onError(e);
        }

        // Waits for every segment to end, also after an interrupt, so no file is still written to
        // when the segments are merged or deleted.
        executor.shutdown();
        // Loops through both timeouts and interrupts; only the end of the pool leaves it.
        while (true) {
            try {
                if (executor.awaitTermination(1, TimeUnit.SECONDS)) {
                    break;
                }
            } catch (InterruptedException e) {
                // Stops the running segments, then keeps waiting until they have really ended.
                executor.shutdownNow();
            }
        }
    }

    @Override
    public synchronized void onDownloaderError(ResumableDownloader downloader) {
        // Only the first failure sets the code; failures of segments being stopped after it are
        // dropped.
        if (!hasError()) {
            errorCode = downloader.getResultCode();
            onError(new DownloadException(errorCode));
        }
    }

    @Override
    public boolean isResumable() {
        return true;
    }

    @Override
    protected synchronized int getErrorCode() {
        return errorCode;
    }
}
