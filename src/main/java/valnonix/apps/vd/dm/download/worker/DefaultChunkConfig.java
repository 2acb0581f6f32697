package valnonix.apps.vd.dm.download.worker;

/**
 * Ignores the workers' start.
 */
public class DefaultChunkConfig implements ChunkConfig {
    @Override
    public void onThreadStarted(long threadId) {
    }
}
