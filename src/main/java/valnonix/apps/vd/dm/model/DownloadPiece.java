package valnonix.apps.vd.dm.model;

import java.util.Arrays;

import valnonix.apps.vd.util.NullSafe;

/**
 * One byte range of a download with its progress and retry state; identity is the range alone.
 */
public final class DownloadPiece {

    /**
     * -1 marks an unset range bound; the only constructor always overwrites both.
     */
    private long rangeStart = -1;
    private long rangeEnd = -1;

    private long bytesDone;
    private long size;

    private long offset;

    private long retryCount;

    private long lastUpdate;

    public DownloadPiece(long rangeStart, long rangeEnd, long bytesDone, long size, long offset, long retryCount, long lastUpdate) {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.bytesDone = bytesDone;
        this.size = size;
        this.offset = offset;
        this.retryCount = retryCount;
        this.lastUpdate = lastUpdate;
    }

    /**
     * Returns an independent piece with the same values, so changes to the copy leave this one
     * untouched.
     */
    public DownloadPiece copy() {
        return new DownloadPiece(rangeStart, rangeEnd, bytesDone, size, offset, retryCount, lastUpdate);
    }

    public long getRangeStart() {
        return rangeStart;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    public String describeRange() {
        // The trailing "p" tags the text as a piece, e.g. "[100, 199p]".
        return "[" + rangeStart + ", " + rangeEnd + "p]";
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

    public long getOffset() {
        return offset;
    }

    /**
     * No setter, so a new piece has to be built to change the count.
     */
    public long getRetryCount() {
        return retryCount;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // compare object by ranges
        DownloadPiece piece = (DownloadPiece) o;
        // Pieces with the same start and end are equal whatever their progress, offset or retries.
        return NullSafe.equalsNullSafe(rangeStart, piece.rangeStart) &&
               NullSafe.equalsNullSafe(rangeEnd, piece.rangeEnd);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, keeping hash sets and maps consistent.
        return Arrays.hashCode(new Object[] { rangeStart, rangeEnd });
    }
}
