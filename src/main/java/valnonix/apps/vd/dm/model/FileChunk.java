package valnonix.apps.vd.dm.model;

import java.util.Arrays;

import valnonix.apps.vd.util.FileUtils;
import valnonix.apps.vd.util.NullSafe;

/**
 * One segment of a playlist download saved to its own file; identity is its download id and index.
 */
public final class FileChunk {

    private String fileName;
    private String url;

    /**
     * -1 marks an unset id or index.
     */
    private long downloadId = -1;
    private long index = -1;
    private String filePath;

    private long bytesDone;
    private long size;

    private boolean rangeSupported;
    private boolean done;

    public FileChunk(long downloadId, long index, String filePath, String url) {
        // A new chunk has nothing done, size -1 (unknown), no range support noted and is not done.
        this(downloadId, index, filePath, url, 0, -1, false, false);
    }

    public FileChunk(long downloadId, long index, String filePath, String url, long bytesDone, long size, boolean rangeSupported, boolean done) {
        this.downloadId = downloadId;
        this.index = index;
        this.filePath = filePath;
        this.bytesDone = bytesDone;
        this.size = size;
        this.rangeSupported = rangeSupported;
        this.done = done;

        // The file name is derived once here; url has no setter, so the two always stay in step.
        this.fileName = FileUtils.getFileName(url);
        this.url = url;
    }

    public FileChunk copy() {
        return new FileChunk(downloadId, index, filePath, url, bytesDone, size, rangeSupported, done);
    }

    public long getDownloadId() {
        return downloadId;
    }

    public long getIndex() {
        return index;
    }

    public String describe() {
        // The trailing "f" tags the text as a file chunk, e.g. "[7, 2f]".
        return "[" + downloadId + ", " + index + "f]";
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getBytesDone() {
        return bytesDone;
    }

    public void setBytesDone(long bytesDone) {
        this.bytesDone = bytesDone;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean hasSize() {
        // Only exactly -1 means unknown; other negative values count as known.
        return size != -1;
    }

    public boolean isRangeSupported() {
        return rangeSupported;
    }

    public void setRangeSupported(boolean rangeSupported) {
        this.rangeSupported = rangeSupported;
    }

    public boolean isDone() {
        return done;
    }

    public void markDone() {
        // One-way: no method clears the flag.
        this.done = true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // compare object by download id and index
        FileChunk fileChunk = (FileChunk) o;
        // Equal download id and index make equal chunks, whatever their file, url or progress.
        return NullSafe.equalsNullSafe(downloadId, fileChunk.downloadId) &&
               NullSafe.equalsNullSafe(index, fileChunk.index);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, keeping hash sets and maps consistent.
        return Arrays.hashCode(new Object[] { downloadId, index });
    }
}
