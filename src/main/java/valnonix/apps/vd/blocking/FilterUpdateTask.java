/*
 * Brings the loaded filter set in line with the stored subscription entries on a background
 * thread. doInBackground compares the stored entry paths with the URLs recorded in FilterStats. On
 * any difference, or when the stats are not loaded, not valid or not at version 1, it resets the
 * filters and runs each entry through processUpdates. Otherwise it reloads the cached bytes into
 * FilterCache and only refreshes entries that shouldUpdate accepts, which gates each refresh on
 * the update policy, the network state and expiry.
 */
package valnonix.apps.vd.blocking;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import valnonix.apps.vd.adblock.UpdatePolicies;
import valnonix.apps.vd.adblock.UpdatePolicy;
import valnonix.apps.vd.adblock.blocking.cache.FilterCache;
import valnonix.apps.vd.filestore.FilterStats;
import valnonix.apps.vd.adblock.blocking.filterformat.FilterSource;
import valnonix.apps.vd.adblock.blocking.filterformat.FilterVersionException;
import valnonix.apps.vd.models.TimedEntry;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.util.NetworkUtils;

final class FilterUpdateTask extends AsyncTask<Object, Integer, Object> {
    final FilterManager owner;

    FilterUpdateTask(FilterManager filterManager) {
        super();
        this.owner = filterManager;
    }

    /**
     * Entries with a supported URL are logged and applied only when shouldUpdate allows; every
     * other entry is registered directly, whatever the policy or network state.
     */
    private void processUpdates(List list) {
        for (TimedEntry timedEntry : (List<TimedEntry>) list) {
            if (timedEntry.isSupportedUrl()) {
                FilterManager.logUpdate(timedEntry.getPath(), timedEntry.extractTitle());
                if (shouldUpdate(timedEntry)) {
                    FilterManager.applyEntry(owner, timedEntry);
                }
            } else {
                FilterManager.registerEntry(owner, timedEntry);
            }
        }
    }

    private void applyAutoUpdates(List list) {
        for (TimedEntry timedEntry : (List<TimedEntry>) list) {
            if (shouldUpdate(timedEntry)) {
                FilterManager.applyEntry(owner, timedEntry);
            }
        }
    }

    /**
     * A policy value not tested below skips the network check; whichever way the checks pass, only
     * an expired entry is refreshed.
     */
    private static boolean shouldUpdate(TimedEntry timedEntry) {
        UpdatePolicy updatePolicy = UpdatePolicies.getUpdatePolicy();
        if (updatePolicy == UpdatePolicy.MANUAL) {
            return false;
        }
        if (updatePolicy == UpdatePolicy.AUTOMATIC_ONLY_WIFI && !NetworkUtils.isWifiConnected()) {
            return false;
        }
        if (updatePolicy == UpdatePolicy.AUTOMATIC_ANY && !NetworkUtils.isAnyConnected()) {
            return false;
        }
        return timedEntry.isExpired();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        List entries = AppRepositories.getSettingsStore().getEntries();
        List urls = new ArrayList(entries.size());
        for (TimedEntry entry : (List<TimedEntry>) entries) {
            urls.add(entry.getPath());
        }
        FilterStats filterStats = new FilterStats();
        List subscribedUrls = filterStats.getSubscribedUrls();
        // Comparing HashSets ignores order and duplicates, so stored paths [a, b] and subscribed
        // URLs [b, a, a] count as unchanged.
        boolean unchanged = new HashSet(urls).equals(new HashSet(subscribedUrls)) && filterStats.isLoaded() && filterStats.isValid() && filterStats.getVersion() == 1;
        if (!unchanged) {
            FilterSource.resetFilters();
            processUpdates(entries);
        } else {
            FilterStats cachedStats = new FilterStats();
            long version = cachedStats.getVersion();
            if (version != 1) {
                // A version other than 1 ends the task with FilterVersionException before any
                // bytes are stored in FilterCache.
                throw new FilterVersionException(version);
            }
            byte[] bytes = cachedStats.getBytes();
            FilterCache.getInstance().store(bytes);
            applyAutoUpdates(entries);
        }
        return null;
    }
}
