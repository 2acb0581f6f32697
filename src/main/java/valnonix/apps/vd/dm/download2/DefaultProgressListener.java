package valnonix.apps.vd.dm.download2;

/**
 * Ignores progress.
 */
public class DefaultProgressListener implements ProgressListener {
    @Override
    public void onProgress(long bytes) {
    }
}
