package valnonix.apps.vd.dm.download;

/**
 * Adds each written block to the segment's own byte count.
 */
final class ResumableProgressListener implements ProgressListener {
    final ResumableDownloader downloader;

    ResumableProgressListener(ResumableDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onProgress(long bytes) {
        // Moves the chunk's own bytesDone. The download's total is updated separately by
        // reportProgress.
        downloader.addProgress(bytes);
    }
}
