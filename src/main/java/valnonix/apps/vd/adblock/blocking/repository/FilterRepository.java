package valnonix.apps.vd.adblock.blocking.repository;

import valnonix.apps.vd.adblock.blocking.cache.FilterCache;
import valnonix.apps.vd.blocking.FilterUpdater;

/**
 * Holds the FilterSet of the miner-block list, which the app ships as an asset; the first use
 * loads it in the background.
 */
public final class FilterRepository extends FilterCache {
    private static FilterRepository instance;

    private FilterRepository() {
    }

    public static synchronized FilterRepository getInstance() {
        if (instance == null) {
            instance = new FilterRepository();
            // This runs only when the instance is first made, once per process and off the calling
            // thread, so early callers may see the set from before the asset rules arrive.
            new FilterUpdater().updateInBackground();
        }
        return instance;
    }
}
