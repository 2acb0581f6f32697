package valnonix.apps.vd.dm.download;

import valnonix.apps.vd.db.dao.base.DatabaseWriter;

/**
 * Stores a segment's progress, so that it resumes from its bytes done.
 */
final class ResumableUpdateCallback implements UpdateCallback {
    final ResumableDownloader downloader;

    ResumableUpdateCallback(ResumableDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void update() {
        // Writes the whole chunk row, done flag and size included, not just the byte count.
        downloader.chunkDao.update(downloader.task);
    }

    @Override
    public boolean isOverloaded() {
        // Uses the shared writer queue, so a busy queue slows progress saves for every download.
        return DatabaseWriter.getInstance().isOverloaded();
    }
}
