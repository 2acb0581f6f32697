package valnonix.apps.vd.dm.model;

import java.util.Arrays;

import valnonix.apps.vd.util.FileUtils;
import valnonix.apps.vd.util.NullSafe;

/**
 * One byte range of a download saved to its own file; identity is the range alone.
 */
public final class FileChunk {

    private String sanitizedUrl;
    private String url;

    /**
     * -1 marks an unset range bound.
     */
    private long rangeStart = -1;
    private long rangeEnd = -1;
    private String fileName;

    private long bytesDone;
    private long size;

    private boolean finished;
    private boolean deleted;

    public FileChunk(long rangeStart, long rangeEnd, String fileName, String url) {
        // A new chunk has nothing done, size -1 (unknown) and is neither finished nor deleted.
        this(rangeStart, rangeEnd, fileName, url, 0, -1, false, false);
    }

    public FileChunk(long rangeStart, long rangeEnd, String fileName, String url, long bytesDone, long size, boolean finished, boolean deleted) {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.fileName = fileName;
        this.bytesDone = bytesDone;
        this.size = size;
        this.finished = finished;
        this.deleted = deleted;

        // Sanitized url is derived once here; url has no setter, so the two always stay in step.
        this.sanitizedUrl = FileUtils.getFileName(url);
        this.url = url;
    }

    public FileChunk copy() {
        return new FileChunk(rangeStart, rangeEnd, fileName, url, bytesDone, size, finished, deleted);
    }

    public long getRangeStart() {
        return rangeStart;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    public String describeRange() {
        // The trailing "f" tags the text as a file chunk, e.g. "[0, 99f]".
        return "[" + rangeStart + ", " + rangeEnd + "f]";
    }

    public String getSanitizedUrl() {
        return sanitizedUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return fileName;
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

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void markDeleted() {
        // One-way: no method clears the flag.
        this.deleted = true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // compare object by ranges
        FileChunk fileChunk = (FileChunk) o;
        // Chunks with the same start and end are equal whatever their file, url or progress.
        return NullSafe.equalsNullSafe(rangeStart, fileChunk.rangeStart) &&
               NullSafe.equalsNullSafe(rangeEnd, fileChunk.rangeEnd);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, keeping hash sets and maps consistent.
        return Arrays.hashCode(new Object[] { rangeStart, rangeEnd });
    }
}
