/*
 * Base for a download worker thread. The constructor fixes the URL, target file, size and whether
 * gzip may be requested. run() lowers priority and calls the subclass's download(), and the
 * helpers copy network data into the file in buffer-sized chunks. Each chunk loop checks
 * shouldContinue() against the shared DownloadState, and reportProgress() adds bytes to it. The
 * current HttpResponse is kept under the object lock so interrupt(), called from another thread,
 * can close it.
 */
package valnonix.apps.vd.dm.download;

import android.os.Process;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import valnonix.apps.vd.dm.error.DownloadException;
import valnonix.apps.vd.http.HttpResponse;
import valnonix.apps.vd.util.FileTypes;
import valnonix.apps.vd.util.UrlUtils;

public abstract class BaseDownloadThread extends Thread {


	private static final String TAG = "h";

	protected static ProgressListener defaultProgressListener = new DefaultProgressListener();

	private DownloadState state;
	private DownloadReporter reporter;

	private boolean started, stopped;

	private URL url;
	private String filePath;
	private long totalSize;

	private HttpResponse response;
	private Exception error;

	private boolean interrupted;

	private int bufferSize;
	private boolean gzipEnabled;


	public BaseDownloadThread(String url, String filePath, long totalSize, int bufferSizeBytes, DownloadState state, DownloadReporter reporter) throws MalformedURLException {

		interrupted = interrupted();

		started = stopped = false;

		this.url = new URL(url);
		this.filePath = filePath;  // Target file where data will be written
		this.totalSize = totalSize;

		this.bufferSize = bufferSizeBytes;  // Input stream read buffer size

		String extension = UrlUtils.getFileExtension(url);
		// A URL whose extension FileTypes reports as media or archive asks only for identity
		// encoding; any other prefers gzip.
		gzipEnabled = !(FileTypes.isMedia(extension) || FileTypes.isArchive(extension));  // Skip gzip encoding for known media and archive formats

		this.state = state;
		this.reporter = reporter;
	}

	@Override
	public void interrupt() {

		// Closing the response after setting the flag lets a thread blocked in socket connect or
		// read return, which Thread.interrupt alone does not do for java.net I/O.
		super.interrupt();

		// Interrupting connect
		releaseResponse();		
	}

	@Override
	public void run() {

		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		download();
	}

	public abstract void download();

	public abstract boolean isResumable();

	public final URL getUrl() {

		return url;
	}

	public final String getFilePath() {

		return filePath;
	}

	public final long getTotalSize() {

		return totalSize;
	}

	public final boolean isStopped() {

		return stopped;
	}

	public boolean hasError() {

		return error != null;
	}

	protected abstract int getErrorCode();

	public final int getResultCode() {
		
		// 1000 means success; only after onError has stored an exception does the subclass map it
		// to a code.
		return hasError() ? getErrorCode() : 1000;
	}

	protected final synchronized void setResponse(HttpResponse response) {

		this.response = response;
	}

	protected final synchronized HttpResponse getResponse() {

		return response;
	}

	protected final synchronized void releaseResponse() {

		if (response != null) {

			response.close();
		}
	}

	protected void onError(Exception e) {
		
		error = e;
		state.notifyError();		
	}

	protected final Exception getError() {
		return error;
	}

	protected final boolean isAborted() {

		return state.isAborted();
	}

	protected final void reportProgress(long bytes) {

		state.addBytes(bytes);

		// Initialize reporter as soon as data arrives from network
		if (!started && !stopped) {

			// Fires at most once per thread object, on the first reported bytes, and not at all if
			// markStopped ran before any data.
			reporter.onThreadStarted(Thread.currentThread().getId());

			started = true;
		}
	}

	protected final void markStopped() {

		if (!started) {

			stopped = true;
		}
	}

	protected final void copyStream(InputStream source, RandomAccessFile dest, ProgressListener listener) throws Exception {

		int bytes;
		byte[] buffer = new byte[bufferSize];

		// With an 8192-byte buffer and a 10000-byte body, readChunk returns 8192, then 1808, then
		// 0 at end of stream, ending the loop without error.
		while ((bytes = readChunk(source, buffer)) > 0 && shouldContinue()) {

			dest.write(buffer, 0, bytes);

			listener.onProgress(bytes);

			reportProgress(bytes);
		}

		// -1 comes from a read error or timeout and is reported as code 2000; a 0 from end of
		// stream or a stop only throws when the state is aborted.
		if (bytes == -1 || isAborted()) {

			throw new DownloadException("Connection lost: " + url, 2000);
		}
	}

	protected final int readChunk(InputStream source, byte[] buffer) {

		int totalBytesRead = 0, lastBytesRead;

		try {

			// Read-write chunk
			while (shouldContinue() && (totalBytesRead < buffer.length) && (lastBytesRead = source.read(buffer, totalBytesRead, buffer.length - totalBytesRead)) > 0) {

				totalBytesRead += lastBytesRead;
			}

		} catch (SocketTimeoutException e) {

			// Read timeout
			return -1;

		} catch (IOException e) {

			return -1;

		}

		// Bytes read before an exception are dropped, since both catch blocks return -1 rather
		// than the count.
		return totalBytesRead;
	}

	protected final int getBufferSize() {
		return bufferSize;
	}


	protected final String getAcceptEncoding() {

		return gzipEnabled ? "gzip;q=1.0, identity;q=0.5" : "identity";
	}

	protected boolean shouldContinue() {

		// Remember an interrupt once seen; interrupted() clears the flag
		if (!interrupted) {

			interrupted = interrupted();
		}

		return !interrupted && !state.isCancelled() && state.getStatus() == 2;
	}

	protected static boolean isRetryableCode(final int code) {

		// Temporary errors: 500 Internal server error |  503 Service unavailable |  504 Gateway timeout
		return (code == 500 || code == 503 || code == 504);
	}

}
