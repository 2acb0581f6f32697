package valnonix.apps.vd.dm.download;

import valnonix.apps.vd.db.dao.base.DatabaseWriter;

/**
 * Stores a piece's progress, so that a ranged download resumes from the bytes it has.
 */
final class SegmentUpdateCallback implements UpdateCallback {
    final SegmentDownloader downloader;

    SegmentUpdateCallback(SegmentDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void update() {
        // Saves the whole piece, so the stored position matches the bytes written so far.
        downloader.pieceDao.save(downloader.piece);
    }

    @Override
    public boolean isOverloaded() {
        // Asks the app-wide database writer, so every piece skips its write while that writer is
        // busy.
        return DatabaseWriter.getInstance().isOverloaded();
    }
}
