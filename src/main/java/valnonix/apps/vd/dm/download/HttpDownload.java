/*
 * Downloads one URL by one of three paths chosen in executeDownload. A data URI is saved straight
 * to the record's local path, an M3U8 URL is fetched segment by segment and merged into one .ts
 * file, and any other URL is probed over HTTP and fetched by one connection or by several ranged
 * piece workers. Workers go into the workers list and report back through a ChunkReporter;
 * resetProgress clears that list before each new set, and the error checks after joinWorkers read
 * it. A failed multi-piece run gets one retry on a new connection, and finishIfNeeded moves a
 * fully fetched download to state 8.
 */
package valnonix.apps.vd.dm.download;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import com.iheartradio.m3u8.data.MediaPlaylist;
import com.iheartradio.m3u8.data.TrackData;

import valnonix.apps.vd.dm.download.worker.ChunkConfig;
import valnonix.apps.vd.dm.download.worker.ChunkedDownloader;
import valnonix.apps.vd.dm.download.worker.DefaultChunkConfig;
import valnonix.apps.vd.dm.download.worker.SingleDownloader;
import valnonix.apps.vd.dm.error.DownloadException;
import valnonix.apps.vd.dm.model.DownloadRecord;
import valnonix.apps.vd.dm.model.DownloadPiece;
import valnonix.apps.vd.dm.model.FileChunk;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.data.dao.FileChunkDao;
import valnonix.apps.vd.files.FileMerger;
import valnonix.apps.vd.fileops.FileDeleter;
import valnonix.apps.vd.fileops.FileMoveOperation;
import valnonix.apps.vd.http.HttpRequest;
import valnonix.apps.vd.http.HttpResponse;
import valnonix.apps.vd.playlist.M3u8Loader;
import valnonix.apps.vd.util.StorageUtils;
import valnonix.apps.vd.util.UrlUtils;
import valnonix.apps.vd.util.DataUriUtils;
import valnonix.apps.vd.util.FileTypes;
import valnonix.apps.vd.util.FileUtils;

public class HttpDownload extends Download {
    static final String TAG = "c";

    /**
     * Worker threads of the current attempt, each a BaseDownloadThread; resetProgress clears it,
     * so the error checks only see the latest set.
     */
    private List workers = new ArrayList<>(32);
    /**
     * Caps the number of ranged pieces in buildChunks and is passed to ChunkedDownloader for
     * segment lists.
     */
    private int maxChunks;

    private HttpDownload(long id, String url, String path, int maxChunks) {
        super(id, url, path);
        this.maxChunks = maxChunks;
    }

    /**
     * Registers the observer here, so every notifyProgress call from this download reaches it.
     */
    public HttpDownload(long id, String url, String path, int maxChunks, Observer observer) {
        this(id, url, path, maxChunks);
        this.addObserver(observer);
    }

    /**
     * With workers running, the first worker's isResumable decides; otherwise stored chunks or zero
     * progress allow a resume.
     */
    @Override
    public final synchronized boolean isResumable() {
        if (workers.size() > 0) {
            BaseDownloadThread downloader = (BaseDownloadThread) workers.get(0);
            return downloader.isResumable();
        } else {
            return AppRepositories.downloadPieceDao().hasChunks(getId()) || getDownloaded() == 0;
        }
    }

    /**
     * Only a download in state 1 is worked on, and any other state just notifies observers and
     * returns. Each path moves the state to 2 before fetching. Every path except the playlist load
     * notifies observers once at the end; that load notifies from its callback.
     */
    @Override
    public final void executeDownload() {
        HttpResponse response = null;
        int originalState = getState();

        if (originalState == 1) {
            if (DataUriUtils.isDataUri(getUrl())) {
                final DownloadRecord download = AppRepositories.getDownloadDao().getById(getId());

                setState(2);

                // A failed save stops the download in state 16 with 2010 or 1001, and a successful
                // one goes straight to state 8 with no worker threads.
                if (!DataUriUtils.saveDataUri(getUrl(), download.getLocalPath())) {
                    if (!DataUriUtils.isDataUri(getUrl())) {
                        setStateAndError(16, 2010);
                    } else {
                        setStateAndError(16, 1001);
                    }
                } else {
                    setState(8);
                }
            } else if (UrlUtils.isM3u8Url(getUrl())) {
                FileChunkDao sourceCache = AppRepositories.fileChunkDao();
                final DownloadRecord download = AppRepositories.getDownloadDao().getById(getId());

                setState(2);

                // A chunk list already stored for this id is reused without reloading the
                // playlist; streams is null, so the .ts and encryption checks in
                // startChunkedDownload are skipped.
                if (sourceCache.containsId(download.getId())) {
                    startChunkedDownload(download, sourceCache.get(download.getId()), null);
                } else {
                    // the callback continues the download and notifies the observers itself
                    new M3u8Loader().load(getUrl(), new ChunkCallback(this, download));
                    return;
                }
            } else {
                try {
                    // Identity encoding asks the server not to compress the body, so the
                    // Content-Length matches the bytes written to disk.
                    response = new HttpRequest()
                            .setUrl(getUrl())
                            .setAcceptEncoding("identity")
                            .executeAsync();

                    response.connect();

                    final DownloadRecord download = AppRepositories.getDownloadDao().getById(getId());

                    setState(2);

                    // When the path has no extension, one is taken from the Content-Type and the
                    // file is moved to a unique name carrying it, e.g. a path ending in video with
                    // type video/mp4 becomes video.mp4. The move and setPath are skipped if that
                    // unique path already exists.
                    if (response.getStatusCode() == HttpURLConnection.HTTP_OK &&
                            FileUtils.hasExtension(FileUtils.getFileName(getPath())) == false) {
                        String type = response.getContentType();
                        String extension = null;

                        if (type != null) {
                            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                        }

                        if (extension != null) {
                            String newPath = getPath() + "." + extension;
                            File file = FileUtils.getUniqueFile(FileUtils.getParentPath(newPath), FileUtils.getFileName(newPath));
                            newPath = file.getAbsolutePath();

                            if (!FileUtils.exists(newPath)) {
                                new FileMoveOperation(new File(getPath()), new File(newPath)).move();
                                setPath(newPath);
                            }
                        }
                    }

                    // A 200 response goes to one connection when it has no length, or a length of
                    // at most 1048576 bytes such as 800000. A 200 with 5000000 bytes and every
                    // non-200 status take the branch below.
                    if (response.getStatusCode() == HttpURLConnection.HTTP_OK &&
                            !response.hasContentLength() ||
                            ( response.getStatusCode() == HttpURLConnection.HTTP_OK &&
                                    response.hasContentLength() &&
                                    response.getContentLength() <= 1048576)
                            ) {
                        startSingleDownload(response);
                    } else {
                        // A 404 maps to 2002 and any other non-200 status to 1002.
                        if (response.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                            throw new DownloadException("Remote file not found from URL: " + getUrl(), 2002);
                        } else if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
                            throw new DownloadException("Bad status code received for URL: " + getUrl() + ", code: " + response.getStatusCode(), 1002);
                        } else if (!response.hasContentLength()) {
                            throw new DownloadException("Can't get ContentLength from URL: " + getUrl(), 1004);
                        }

                        long fileSize = response.getContentLength();

                        BigInteger availableSpace = StorageUtils.getAvailableBytes(FileUtils.getParentPath(getPath()));

                        // The space needed is the remote size minus what the local file already
                        // holds, e.g. 5000000 remote and 2000000 on disk need 3000000 free.
                        // stopWithError sets state 16 before the throw, so the 1000 from
                        // handleError cannot replace 1006 or 1007.
                        if (availableSpace != null && availableSpace.compareTo(BigInteger.valueOf(fileSize - FileUtils.getFileSize(getPath()))) < 0) {
                            stopWithError(1006);
                            throw new Exception("No enough space to store file, filesize: " + fileSize + ", space: " + availableSpace);
                        } else if (availableSpace == null) {
                            stopWithError(1007);
                            throw new Exception("Storage device missing or not mounted");
                        }

                        setFileSize(fileSize);

                        if (isRangeSupported()) {
                            List chunks = buildChunks();
                            long downloadedTotal = sumChunkSize(chunks);

                            // Stored progress with no local file fails with 2001, and a stored
                            // total that differs from the new Content-Length fails with 2003.
                            if (downloadedTotal > 0 && !FileUtils.exists(getPath())) {
                                throw new DownloadException("Local file deleted for an already started download", 2001);
                            } else if (download.getTotalBytes() > 0 && download.getTotalBytes() != getFileSize()) {
                                throw new DownloadException("Remote file changed, URL: " + getUrl(), 2003);
                            }

                            if (downloadedTotal > 0) {
                                response.close();
                            }

                            // The shared DefaultChunkConfig is used unless the response accepts
                            // ranges, in which case a RangeChunkConfig is built from the response
                            // and the piece count.
                            ChunkConfig config = chunkConfig;

                            if (response.acceptsRanges()) {
                                config = new RangeChunkConfig(response, chunks.size());
                            }

                            startChunkedWorkers(chunks, downloadedTotal, config);
                        } else {
                            startSingleDownload(response);
                        }
                    }

                    // Blocks until every worker of the chosen path has ended.
                    joinWorkers();

                    // The code is read before the retry because fallbackDownload clears the
                    // workers list through startSingleDownload. When the retry is refused, the
                    // download stops with that earlier code.
                    if (hasFailedWorker()) {
                        int errorCode = getWorkerErrorCode();

                        // An error happened, try to fallback to the single-connection download model
                        // on a new response, since a resume has closed the first one
                        response.close();
                        response = new HttpRequest()
                                .setUrl(getUrl())
                                .setAcceptEncoding("identity")
                                .executeAsync();
                        if (!fallbackDownload(response)) {
                            stopWithError(errorCode);
                        }
                    } else {
                        finishIfNeeded();
                    }
                } catch (Exception e) {
                    handleError(e);
                } finally {
                    // Closes whichever response is current, which after a retry is the fallback's
                    // response.
                    if (response != null) {
                        response.close();
                    }
                }
            }
        } else {
            notifyProgress();
            return;
        }

        notifyProgress();
    }

    /**
     * Interrupts and joins all workers, then maps the exception to an error code. A
     * DownloadException keeps its own code, MalformedURLException gives 2010,
     * SocketTimeoutException 2004 and anything else 1000. The code is not applied in state 4, and
     * stopWithError keeps an earlier code once the state is 16.
     */
    private void handleError(Exception e) {
        if (e instanceof InterruptedException) {
            new StringBuilder("Interrupting download id: ").append(getId()).append(", path: ").append(getPath());
        } else {
            e.getMessage();
        }

        interruptWorkers();

        stopWithErrorUnlessPaused(
                e instanceof DownloadException
                        ? ((DownloadException) e).getErrorCode()
                        : e instanceof MalformedURLException
                        ? 2010
                        : e instanceof SocketTimeoutException
                        ? 2004
                        : 1000
        );
    }

    /**
     * Called from executeDownload with a stored chunk list and from ChunkCallback with a fresh
     * playlist. When streams is given, the list must be empty or start with a .ts file, and no
     * track may be encrypted; otherwise it fails with 2008. Only the first chunk's extension is
     * checked. One ChunkedDownloader, given maxChunks, then fetches the chunks, and this call
     * blocks until it ends.
     */
    void startChunkedDownload(DownloadRecord record, List chunks, MediaPlaylist streams) {
        try {
            boolean tsFiles = true;

            if (streams != null) {
                // Only plain .ts segment lists with no encrypted segment are accepted; anything else
                // fails with 2008.
                tsFiles = tsFiles && (chunks.isEmpty() || FileTypes.isTs(FileUtils.getExtension(((FileChunk) chunks.get(0)).getFileName()))); // all files should be *.ts

                boolean anyEncrypted = false;
                if (tsFiles) {
                    for (Object track : streams.getTracks()) {
                        if (((TrackData) track).isEncrypted()) {
                            anyEncrypted = true;
                            break;
                        }
                    }
                }

                tsFiles = tsFiles && !anyEncrypted;

                if (!tsFiles) {
                    throw new DownloadException(2008);
                }
            }

            // Progress restarts at 0 and earlier workers are dropped before the segment worker is
            // added.
            resetProgress(0);
            workers.add(new ChunkedDownloader(record, chunks, maxChunks, getBufferSize(), new ChunkReporter(this)));

            joinWorkers();

            try {
                // merge the downloaded segments into a single .ts file
                if (!hasWorkerError()) {
                    // The merged file sits beside the record's local path, named from its base
                    // name with any leading dot removed and a ts extension. Segment files are
                    // merged in list order, then the local path is deleted and setPath points the
                    // download at the merged file.
                    String path = record.getLocalPath();
                    String fileName = FileUtils.getBaseName(path);
                    fileName = FileUtils.withExtension(fileName.startsWith(".") ? fileName.substring(1) : fileName, "ts");
                    File finalFile = new File(FileUtils.getParentPath(path), fileName);

                    new FileMerger(toFileList(chunks), finalFile).merge();
                    new FileDeleter(record.getLocalPath()).delete();

                    setPath(finalFile.getAbsolutePath());
                }
            } catch (Exception e) {
                // A merge or delete failure stops with 2009 unless the state is 4; finishIfNeeded
                // below then leaves the state alone, since it is no longer 2.
                stopWithErrorUnlessPaused(2009);
            }

            finishIfNeeded();
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * Keeps chunk order, which fixes the order of segments in the merged file.
     */
    private static List toFileList(List chunks) {
        List<File> files = new ArrayList<>(chunks.size());
        for (Object item : chunks) {
            FileChunk chunk = (FileChunk) item;
            files.add(new File(chunk.getFilePath()));
        }
        return files;
    }

    /**
     * Retries on one connection only when the new response accepts ranges. It returns false on
     * refusal or on any exception, and the caller then stops with the earlier code.
     * startSingleDownload resets progress to 0 before the retry.
     */
    private boolean fallbackDownload(HttpResponse response) {
        try {
            response.connect();
            if (!response.acceptsRanges()) {
                return false;
            }

            setState(2);
            startSingleDownload(response);
            joinWorkers();
            finishIfNeeded();

            new StringBuilder("Fallback download ending with state: ").append(getState()).append(", errorCode: ").append(getErrorCode());

            return true;
        } catch (Exception e) {
            new StringBuilder("Fallback download failed: ").append(e.getMessage());
            return false;
        }
    }

    /**
     * A worker error wins. Otherwise state 8 is set only while the state is still 2 and the byte
     * count equals the file size or the size is unknown, so a stop or cancel made meanwhile is
     * never overwritten.
     */
    private void finishIfNeeded() {
        if (hasWorkerError()) {
            stopWithErrorUnlessPaused(getWorkerErrorCode());
        } else if (getState() == 2 && (getDownloaded() == getFileSize() || isSizeUnknown())) {
            setState(8);
        }
    }

    /**
     * Returns the code of the first worker in list order that has an error, or 1000 when none has.
     */
    private int getWorkerErrorCode() {
        for (Object item : workers) {
            BaseDownloadThread task = (BaseDownloadThread) item;
            if (task.hasError()) {
                return task.getResultCode();
            }
        }
        return 1000;
    }

    /**
     * Tests isStopped, unlike hasWorkerError, which tests hasError; executeDownload uses this one
     * to decide on the fallback retry.
     */
    private boolean hasFailedWorker() {
        for (Object item : workers) {
            BaseDownloadThread task = (BaseDownloadThread) item;
            if (task.isStopped()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasWorkerError() {
        for (Object item : workers) {
            BaseDownloadThread task = (BaseDownloadThread) item;
            if (task.hasError()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stored pieces for this id are reused as they are. Otherwise the count is the size in
     * 1048576-byte units rounded up and capped at maxChunks, and the piece size is the smaller of
     * the file size and 16777216, divided by that count. E.g. 5000000 bytes with maxChunks 4 gives
     * a count of min(5, 4) = 4 and a size of 5000000 / 4 = 1250000, with starts at 0, 1250000,
     * 2500000 and 3750000.
     */
    private List buildChunks() {
        List chunks = new ArrayList<>(maxChunks);
        List splits = AppRepositories.downloadPieceDao().getChunks(getId());

        if (splits.size() == 0) {
            final int MIN_PIECE_SIZE = 1048576;
            final int MAX_PIECE_SIZE = 16777216;

            long pieceCount = Math.min((getFileSize() - 1 + MIN_PIECE_SIZE) / MIN_PIECE_SIZE, maxChunks);
            long pieceSize = Math.min(MAX_PIECE_SIZE, getFileSize()) / pieceCount;
            long totalSize = pieceSize * pieceCount;
            long startIndex = 0;
            long endIndex = pieceSize - 1;

            for (long i = 0; i < pieceCount; i++) {
                chunks.add(new DownloadPiece(getId(), i, startIndex, startIndex, pieceSize, totalSize, 0));

                startIndex = endIndex + 1;
                endIndex += pieceSize;
            }
        } else {
            chunks.addAll(splits);
        }

        return chunks;
    }

    /**
     * Sums the bytes already fetched across pieces; a positive total marks a resume.
     */
    private static long sumChunkSize(List chunks) {
        long total = 0;
        for (Object obj : chunks) {
            DownloadPiece item = (DownloadPiece) obj;
            total += item.getDownloaded();
        }
        return total;
    }

    /**
     * Requests only byte 0 and treats a 206 Partial Content reply as range support; the probe
     * connection is closed either way, and errors propagate to the caller.
     */
    private boolean isRangeSupported() throws Exception {
        boolean rangeSupported;
        HttpResponse response = null;
        try {
            HttpRequest request = new HttpRequest().setUrl(getUrl());
            request.setRangeStart(0);
            request.setRangeEnd(0);
            response = request.executeAsync();
            response.connect();
            rangeSupported = response.getStatusCode() == HttpURLConnection.HTTP_PARTIAL;
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return rangeSupported;
    }

    /**
     * Uses the storage block size of the target folder when it is above 8192 bytes, else 8192,
     * e.g. 4096 gives 8192 and 65536 gives 65536.
     */
    private int getBufferSize() {
        Long blockSize = StorageUtils.getBlockSize(FileUtils.getParentPath(getPath()));
        if (blockSize == null || blockSize <= 8*1024) {
            return 8*1024;
        } else {
            return blockSize.intValue();
        }
    }

    /**
     * An InterruptedException while joining ends the wait and is swallowed, so handleError still
     * goes on to record the error code.
     */
    private void interruptWorkers() {
        try {
            for (Object item : workers) {
                Thread worker = (Thread) item;
                worker.interrupt();
            }
            joinWorkers();
        } catch (InterruptedException e) {
            e.getMessage();
        }
    }

    private void joinWorkers() throws InterruptedException {
        for (Object item : workers) {
            Thread worker = (Thread) item;
            worker.join();
        }
    }

    /**
     * Replaces any workers with one SingleDownloader reading the given response; the size passed
     * may still be -1 when no length was set.
     */
    private void startSingleDownload(HttpResponse response) throws MalformedURLException {
        resetProgress(0);
        workers.add(new SingleDownloader(response, getPath(), getFileSize(), getBufferSize(), new ChunkReporter(this)));
    }

    /**
     * Progress resumes from the bytes already stored in the pieces, and each piece gets its own
     * SegmentDownloader sharing one reporter and one config.
     */
    private void startChunkedWorkers(List chunks, long downloadedTotal, ChunkConfig config) throws MalformedURLException {
        resetProgress(downloadedTotal);

        ChunkReporter reporter = new ChunkReporter(this);

        for (Object item : chunks) {
            DownloadPiece chunk = (DownloadPiece) item;
            new StringBuilder("Making thread for chunk: ").append(chunk.getIndex()).append(", pos: ").append(chunk.getPosition());
            workers.add(new SegmentDownloader(getUrl(), getPath(), getFileSize(), getBufferSize(), reporter, chunk, config));
        }
    }

    /**
     * setDownloaded also persists the value and restarts the speed window.
     */
    private synchronized void resetProgress(long downloaded) {
        setDownloaded(downloaded);
        workers.clear();
    }

    /**
     * Builds one FileChunk per playlist track, in track order. Each chunk's URL is resolved
     * against the record URL, and its file is named by 1-based index and that URL's extension
     * inside the record's local path, e.g. the third track of .ts files becomes 3.ts.
     */
    static List createFileChunks(DownloadRecord record, MediaPlaylist streamsInfo) {
        List streams = streamsInfo.getTracks();
        List fileChunks = new ArrayList<>(streams.size());

        for (int i = 0; i < streams.size(); i++) {
            String url = ((TrackData) streams.get(i)).getUri();
            String resolvedUrl = UrlUtils.resolveUrl(record.getUrl(), url);
            String fileName = String.format("%d.%s", i + 1, UrlUtils.getFileExtension(resolvedUrl));
            String filePath = new File(record.getLocalPath(), fileName).getAbsolutePath();

            fileChunks.add(new FileChunk(record.getId(), i, filePath, resolvedUrl));
        }

        return fileChunks;
    }

    /**
     * Shared by every instance and passed to the piece workers when the first response does not
     * accept ranges.
     */
    private static final DefaultChunkConfig chunkConfig = new DefaultChunkConfig();
}
