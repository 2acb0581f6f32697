package valnonix.apps.vd.dm.download;

import valnonix.apps.vd.dm.download.worker.ChunkConfig;
import valnonix.apps.vd.http.HttpResponse;

/**
 * Keeps the first response of a ranged download open until every one of its workers has received
 * data, then closes it.
 */
final class RangeChunkConfig implements ChunkConfig {
    private final HttpResponse response;
    private int pending;

    RangeChunkConfig(HttpResponse response, int count) {
        this.response = response;
        // The count must equal the number of workers. Example: 3 closes the response on the third
        // start, while 0 never closes it.
        this.pending = count;
    }

    @Override
    public synchronized void onThreadStarted(long threadId) {
        if (--pending == 0) {
            response.close();
        }
    }
}
