package valnonix.apps.vd.dm.model;

import java.util.Arrays;

import valnonix.apps.vd.util.NullSafe;

/**
 * One piece of a ranged download with its progress; identity is its download id and index alone.
 */
public final class DownloadPiece {

    /**
     * -1 marks an unset id or index; the only constructor always overwrites both.
     */
    private long downloadId = -1;
    private long index = -1;

    private long begin;
    private long position;

    private long length;

    private long stride;

    private long downloaded;

    public DownloadPiece(long downloadId, long index, long begin, long position, long length, long stride, long downloaded) {
        this.downloadId = downloadId;
        this.index = index;
        this.begin = begin;
        this.position = position;
        this.length = length;
        this.stride = stride;
        this.downloaded = downloaded;
    }

    /**
     * Returns an independent piece with the same values, so changes to the copy leave this one
     * untouched.
     */
    public DownloadPiece copy() {
        return new DownloadPiece(downloadId, index, begin, position, length, stride, downloaded);
    }

    public long getDownloadId() {
        return downloadId;
    }

    public long getIndex() {
        return index;
    }

    public String describe() {
        // The trailing "p" tags the text as a piece, e.g. "[7, 2p]".
        return "[" + downloadId + ", " + index + "p]";
    }

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getLength() {
        return length;
    }

    /**
     * No setter, so a new piece has to be built to change the stride.
     */
    public long getStride() {
        return stride;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // compare object by download id and index
        DownloadPiece piece = (DownloadPiece) o;
        // Pieces with the same download id and index are equal whatever their progress.
        return NullSafe.equalsNullSafe(downloadId, piece.downloadId) &&
               NullSafe.equalsNullSafe(index, piece.index);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, keeping hash sets and maps consistent.
        return Arrays.hashCode(new Object[] { downloadId, index });
    }
}
