/*
 * ProgressListener whose onProgress discards every byte count.
 */
package valnonix.apps.vd.dm.download;

/**
 * Ignores progress.
 */
public class DefaultProgressListener implements ProgressListener {
    @Override
    public void onProgress(long bytes) {
    }
}
