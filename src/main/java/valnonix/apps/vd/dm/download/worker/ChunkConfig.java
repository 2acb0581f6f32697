package valnonix.apps.vd.dm.download.worker;

import valnonix.apps.vd.dm.download.DownloadReporter;

/**
 * What the ranged workers of one download report their start to.
 */
public interface ChunkConfig extends DownloadReporter {
}
