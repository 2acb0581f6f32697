/*
 * Downloads one piece of a file over HTTP byte ranges, writing each range at its own offset in the
 * shared target file. A piece covers length bytes from begin, then moves begin forward by stride
 * until begin passes the total size. position marks how far the current range has been written, so
 * a saved piece resumes mid-range. Progress goes to the piece and is saved through UpdateThrottle.
 * The thread starts itself from the constructor.
 */
package valnonix.apps.vd.dm.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;

import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.data.dao.DownloadPieceDao;
import valnonix.apps.vd.dm.error.DownloadException;
import valnonix.apps.vd.dm.model.DownloadPiece;
import valnonix.apps.vd.http.HttpRequest;
import valnonix.apps.vd.http.HttpResponse;
import valnonix.apps.vd.util.NetworkUtils;

public class SegmentDownloader extends BaseDownloadThread {

	private static final String TAG = "m";

	DownloadPiece piece;
	private long maxRetries;
	private UpdateThrottle throttle;
	DownloadPieceDao pieceDao;

	public SegmentDownloader(String url, String filePath, long totalSize, int bufferSizeBytes, DownloadState state, DownloadPiece piece, DownloadReporter reporter) throws MalformedURLException {

		super(url, filePath, totalSize, bufferSizeBytes, state, reporter);
		pieceDao = AppRepositories.downloadPieceDao();
		
		this.piece = piece;
		this.maxRetries = 5;

		throttle = new UpdateThrottle(getLogTag(), new SegmentUpdateCallback(this));

		// Every field must be set before this call, since download() may begin running at once on
		// the new thread.
		start();
	}

	@Override
	public final void download() {

		RandomAccessFile raf = null;

		try {

			// The piece is stored before any bytes are written, so its progress can be updated
			// from the start.
			pieceDao.save(piece);

			byte[] buffer = new byte[getBufferSize()];

			raf = new RandomAccessFile(getFilePath(), "rw");

			// Download is completed when total bytes writen to file equals to total size
			while (!(piece.getBegin() >= getTotalSize()) && shouldContinue()) {

				// With begin 0, length 1048576 and total 1500000, rangeEnd is 1048575; with begin
				// 1048576 the sum exceeds the total, so rangeEnd is clamped to 1499999. offset is
				// position, not begin, so a resumed range restarts where it stopped.
				long offset = piece.getPosition(), rangeEnd;
				long remainingOffset = piece.getBegin() + piece.getLength();

				if (remainingOffset < getTotalSize()) {

					rangeEnd = remainingOffset - 1;

				} else {

					rangeEnd = getTotalSize() - 1;
				}

				// Write to file at correct offset
				raf.seek(offset);

				InputStream source = openRangeStream(offset, rangeEnd);

				// rangeEnd is inclusive, so the range is done once offset passes it.
				while (shouldContinue() && offset <= rangeEnd) {

					int bytes;

					while (true) {

						bytes = readChunk(source, buffer);

						// A 0 or -1 while still allowed to run means the stream ended or failed
						// early, so the same remaining range is requested again from offset.
						if (bytes > 0 || !shouldContinue()) {

							break;
						}

						// Lost connection, reconnecting
						source = openRangeStream(offset, rangeEnd);
					}

					if (bytes > 0 && shouldContinue()) {

						raf.write(buffer, 0, bytes);

						offset += bytes;
						
						piece.setPosition(piece.getPosition() + bytes);
						piece.setDownloaded(piece.getDownloaded() + bytes);
						throttle.throttledUpdate();

						reportProgress(bytes);						
					}
				}

				// Update piece data if range downloaded successfully
				if (shouldContinue()) {

					// Only a range that finished without a stop advances; position jumps to the
					// start of the next range.
					long nextBegin = piece.getBegin() + piece.getStride();
					piece.setBegin(nextBegin);
					piece.setPosition(nextBegin);
					throttle.throttledUpdate();
				}
			}			

		} catch (InterruptedIOException | InterruptedException ignore) {

			// intentionally ignore

		} catch (Exception e) {

			onError(e);

		} finally {

			// Runs on every exit path, so the final progress is saved even after an error or a
			// stop.
			throttle.forceUpdate();

			try {

				if (raf != null) {

					raf.close();
				}

			} catch (IOException ignore) {

				// intentionally ignore
			}

			releaseResponse();
		}
	}

	@Override
	public final boolean isResumable() {
		return true;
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

	private InputStream openRangeStream(long offset, long rangeEnd) throws Exception {

		int tries;

		for (tries = 0; tries < maxRetries && shouldContinue() && NetworkUtils.isNetworkAllowed(); tries++) {

			try {

				// Release previous connection before creating new one
				releaseResponse();

				// Request the byte range
				HttpResponse httpResponse = new HttpRequest().setUrl(getUrl()).setAcceptEncoding(getAcceptEncoding()).setRangeStart(offset).setRangeEnd(rangeEnd).executeAsync();
				httpResponse.connect();
				setResponse(httpResponse);

				int httpCode = httpResponse.getStatusCode();

				if (httpCode == -1) {

					// No response code, try again

				} else if (isRetryableCode(httpCode)) {

					Thread.sleep(5000);

				} else if (httpCode == 206) {

					// Only a partial answer is accepted; a 200 would send the file from byte zero,
					// not this range.
					return httpResponse.getInputStream();

				} else {

					// Called before throwing so that, if no data has arrived yet, the reporter is
					// never told this thread started.
					markStopped();

					String errMsg = ("Invalid code received: " + httpCode + ", URL: " + getUrl());
					throw new DownloadException(errMsg, 1002);					
				}

			} catch (IOException ignore) {

				// Unable to connect, try again
			}
		}

		// Retries ran out while still allowed to run, or the state is aborted, so the failure is
		// reported as code 2004; otherwise the stop is signalled as an InterruptedIOException,
		// which download() ignores.
		if (shouldContinue() || isAborted()) {

			throw new DownloadException("Unable to connect to: " + getUrl(), 2004);

		} else {

			throw new InterruptedIOException();
		}
	}

	private String getLogTag() {

		return "Download: " + piece.describe();
	}

}
