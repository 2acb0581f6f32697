package valnonix.apps.vd.dm.download.worker;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;

import valnonix.apps.vd.dm.download.ChunkReporter;
import valnonix.apps.vd.dm.download.BaseDownloadThread;
import valnonix.apps.vd.dm.error.DownloadException;
import valnonix.apps.vd.http.HttpResponse;

/**
 * Copies a whole response body into the file from byte 0 over one connection. Used for small
 * files, for answers without a length or ranges, and as the fallback of a ranged download. Starts
 * itself; the download joins it.
 */
public class SingleDownloader extends BaseDownloadThread {

    private HttpResponse response;

    public SingleDownloader(HttpResponse response, String filePath, long totalSize, int bufferSizeBytes, ChunkReporter reporter) throws MalformedURLException {
        // start() is called after response is set, since download() runs on the new thread and
        // reads it.
        super(reporter.getUrl(), filePath, totalSize, bufferSizeBytes, reporter, reporter);
        this.response = response;
        start();
    }

    @Override
    public void download() {
        RandomAccessFile raf = null;
        try {
            setResponse(response);
            // "rw" creates the file when it does not exist yet.
            raf = new RandomAccessFile(getFilePath(), "rw");
            // Bytes left by an earlier attempt are dropped, as the body starts at byte 0.
            raf.setLength(0);
            copyStream(response.getInputStream(), raf, defaultProgressListener);
        } catch (InterruptedIOException ignore) {
            // stopped
        } catch (Exception e) {
            onError(e);
        } finally {
            try {
                if (raf != null) {
                    // Closed on every path; a close error is dropped so it cannot hide the copy's
                    // own error.
                    raf.close();
                }
            } catch (IOException ignore) {
                // intentionally ignore
            }
        }
    }

    /**
     * Nothing of the file can be kept, so a pause is not possible.
     */
    @Override
    public boolean isResumable() {
        return false;
    }

    @Override
    protected int getErrorCode() {
        // A DownloadException keeps its own code, any other I/O failure gives 1001, anything else
        // 1000.
        if (getError() instanceof DownloadException) {
            return ((DownloadException) getError()).getErrorCode();
        } else if (getError() instanceof IOException) {
            return 1001;
        } else {
            return 1000;
        }
    }
}
