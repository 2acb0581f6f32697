package valnonix.apps.vd.adblock.blocking.filterformat;

import valnonix.apps.vd.adblock.blocking.cache.FilterCache;
import valnonix.apps.vd.blocking.rules.FilterSet;

/**
 * Start of a rebuild of the ad-block filters from the subscribed lists.
 */
public final class FilterSource {

    /**
     * Empties the ad-block set, which the lists then fill again one by one.
     */
    public static void resetFilters() {
        // A new, empty set takes the place of the old one, so blocking has no ad-block rules until
        // each list is added again.
        FilterCache.getInstance().setFilterSet(new FilterSet());
    }
}
