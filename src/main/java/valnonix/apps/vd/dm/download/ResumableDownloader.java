package valnonix.apps.vd.dm.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.concurrent.ExecutorService;

import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.data.dao.FileChunkDao;
import valnonix.apps.vd.dm.error.DownloadException;
import valnonix.apps.vd.dm.model.FileChunk;
import valnonix.apps.vd.http.HttpRequest;
import valnonix.apps.vd.http.HttpResponse;
import valnonix.apps.vd.util.NetworkUtils;

/**
 * Downloads one FileChunk, resuming from its bytesDone offset, and records its range support, size
 * and done flag through FileChunkDao as they change.
 */
public class ResumableDownloader extends BaseDownloadThread {

	private static final String TAG = "e";

	FileChunk task;
	private long retryLimit;
	private DownloaderErrorListener listener;
	private UpdateThrottle throttle;
	private WeakReference executorRef;
	FileChunkDao chunkDao;

	public ResumableDownloader(ExecutorService executor, FileChunk task, int bufferSizeBytes, long retryLimit, DownloadState state, DownloadReporter reporter, DownloaderErrorListener listener) throws MalformedURLException {

		super(task.getUrl(), task.getFilePath(), task.getSize(), bufferSizeBytes, state, reporter);
		chunkDao = AppRepositories.fileChunkDao();

		// Held weakly; onError calls shutdownNow on it, so the executor must still be reachable
		// when an error occurs.
		this.executorRef = new WeakReference(executor);

		this.task = task;
		this.retryLimit = retryLimit;
		this.listener = listener;

		throttle = new UpdateThrottle(getLogTag(), new ResumableUpdateCallback(this));
	}

	@Override
	public final void download() {

		RandomAccessFile raf = null;

		try {

			// A chunk already marked done has been completed before and is skipped without
			// touching the network.
			if (!shouldContinue() || task.isDone()) {
				return;
			}

			// Partial data that cannot be continued
			if (task.getBytesDone() > 0 && !canContinue()) {

				fail();
				return;
			}

			HttpResponse httpResponse = openConnection(task.getBytesDone());
			boolean isPartial = (httpResponse.getStatusCode() == 206);

			// Syncs the stored flag with the server answer: 206 means the range was honoured, 200
			// means it was ignored and data restarts from byte zero.
			if (task.isRangeSupported() ^ isPartial) {

				task.setRangeSupported(isPartial);
				chunkDao.update(task);
			}

			if (!task.hasSize() && httpResponse.hasContentLength()) {

				task.setSize(httpResponse.getContentLength());
				chunkDao.update(task);
			}

			// Partial data can only be continued when the state allows it
			if (task.getBytesDone() > 0 && !canContinue()) {

				fail();
				return;
			}

			// Opened "rw" so existing bytes are kept and writing resumes at bytesDone rather than
			// truncating the file.
			raf = new RandomAccessFile(task.getFilePath(), "rw");
			raf.seek(task.getBytesDone());

			if (canContinue()) {

				// Read until the known size is reached, reconnecting on loss
				writeStream(httpResponse.getInputStream(), raf);

			} else {

				// Normal chunk request
				copyStream(httpResponse.getInputStream(), raf, new ResumableProgressListener(this));

				// Mark chunk completed only if it was not stopped
				if (shouldContinue()) {

					complete();

					// A completed chunk that wrote nothing is treated as an error; the chunk is
					// already marked done before this throws.
					if (task.getBytesDone() == 0) {

						throw new DownloadException(2011);
					}
				}
			}

		} catch (InterruptedIOException | InterruptedException ignore) {

			// intentionally ignore

		} catch (Exception e) {

			onError(e);

		} finally {

			// Runs on every exit path so the last progress is saved even when the loop stopped
			// between throttle slots.
			throttle.forceUpdate();

			try {

				if (raf != null) {

					raf.close();
				}

			} catch (IOException ignore) {

				// intentionally ignore
			}

			// Disconnects the last response kept by setResponse in openConnection.
			releaseResponse();
		}
	}

	@Override
	public final boolean isResumable() {
		// True when the chunk can be resumed, or when nothing was written and it can simply
		// restart.
		return canContinue() || task.getBytesDone() == 0;
	}

	@Override
	public final int getErrorCode() {

	    if (getError() instanceof DownloadException) {
	        return ((DownloadException) getError()).getErrorCode();
	    } else if (getError() instanceof IOException) {
	        return 1001;
	    } else {
	        return 1008;
	    }
	}

	/**
	 * Any error in one chunk stops all sibling downloads sharing the executor.
	 */
	@Override
	protected final void onError(Exception e) {
		
		super.onError(e);
		
		listener.onDownloaderError(this);
		((ExecutorService) executorRef.get()).shutdownNow();
	}

	private void fail() {

		onError(new DownloadException(1008));
	}

	private void writeStream(InputStream source, RandomAccessFile dest) throws Exception {

		byte[] buffer = new byte[getBufferSize()];
		
		// Loops until bytesDone reaches the known size; a zero or failed read reconnects from the
		// current offset instead of failing.
		while (shouldContinue() && task.getBytesDone() < task.getSize()) {

			int bytes;

			while (true) {

				bytes = readChunk(source, buffer);

				if (bytes > 0 || !shouldContinue()) {

					break;
				}

				// Lost connection, reconnecting
				HttpResponse resp = openConnection(task.getBytesDone());

				// A 200 answer ignores the range and starts again at byte zero, so the data cannot
				// continue at this offset.
				if (task.getBytesDone() > 0 && resp.getStatusCode() != 206) {

					throw new DownloadException(1008);
				}

				source = resp.getInputStream();
			}

			if (bytes > 0 && shouldContinue()) {

				dest.write(buffer, 0, bytes);

				addProgress(bytes);

				reportProgress(bytes);				
			}
		}

		// Only an exact match marks completion; a stop before the size is reached leaves the chunk
		// resumable.
		if (task.getBytesDone() == task.getSize()) {

			complete();
		}
	}

	private HttpResponse openConnection(long offset) throws Exception {

		// Each pass is one try; a -1 code, a retryable code or an IOException consumes a try,
		// while any other unexpected code throws at once.
		for (int tries = 0; tries < retryLimit && shouldContinue() && NetworkUtils.isNetworkAllowed(); tries++) {

			try {

				// Release previous connection before creating new one
				releaseResponse();

				HttpResponse httpResponse = new HttpRequest().setUrl(getUrl()).setAcceptEncoding(getAcceptEncoding()).setRangeStart(offset).executeAsync();
				setResponse(httpResponse);
				httpResponse.connect();

				int httpCode = httpResponse.getStatusCode();

				if (httpCode == -1) {

					// No response code, try again

				} else if (isRetryableCode(httpCode)) {

					Thread.sleep(5000);

				} else if (httpCode == 206 || httpCode == 200) {

					return httpResponse;

				} else {

					String errMsg = ("Invalid code received: " + httpCode + ", URL: " + getUrl());
					throw new DownloadException(errMsg, 1002);

				}

			} catch (IOException ignore) {

				// Unable to connect, try again
			}
		}

		// An abort still raises an error so the failure is reported; a plain stop ends quietly
		// through InterruptedIOException.
		if (shouldContinue() || isAborted()) {

			throw new DownloadException("Unable to connect to: " + getUrl(), 2004);

		} else {

			throw new InterruptedIOException();
		}
	}

	final void addProgress(long bytes) {

		task.setBytesDone(task.getBytesDone() + bytes);

		throttle.throttledUpdate();
	}

	/**
	 * Completion is recorded as the done flag, which download() checks to skip the chunk next
	 * time.
	 */
	private void complete() {

		task.markDone();

		chunkDao.update(task);
	}

	private boolean canContinue() {

		return task.isRangeSupported() && task.hasSize();
	}

	private String getLogTag() {

		return "Download: " + task.describe();
	}

}
