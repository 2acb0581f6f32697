package valnonix.apps.vd.blocking;

import android.os.AsyncTask;

import java.util.List;

import valnonix.apps.vd.adblock.blocking.cache.FilterCache;
import valnonix.apps.vd.models.TimedEntry;

/**
 * Downloads the lists of the given entries again ("update now"), or applies the toggles of the
 * lists screen: an active list is turned off and its subscription dropped, an inactive one is
 * fetched.
 */
final class FilterListsTask extends AsyncTask<Object, Integer, Object> {
    final FilterManager owner;
    private List entries;
    private boolean toggle;

    FilterListsTask(FilterManager filterManager, List entries, boolean toggle) {
        this.owner = filterManager;
        this.entries = entries;
        this.toggle = toggle;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The list is raw, so any element that is not a TimedEntry throws ClassCastException here.
        for (TimedEntry timedEntry : (List<TimedEntry>) entries) {
            if (!toggle) {
                FilterManager.applyEntry(owner, timedEntry);
            } else if (FilterCache.getInstance().getListNames().contains(timedEntry.getPath())) {
                FilterManager.removeEntry(timedEntry);
            } else {
                FilterManager.registerEntry(owner, timedEntry);
            }
        }
        return null;
    }
}
