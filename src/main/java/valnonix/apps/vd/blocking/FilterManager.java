package valnonix.apps.vd.blocking;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

import valnonix.apps.vd.activity.adblock.AdBlockErrorActivity;
import valnonix.apps.vd.adblock.blocking.cache.FilterCache;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.blocking.rules.FilterList;
import valnonix.apps.vd.filestore.FilterStats;
import valnonix.apps.vd.filterlist.FilterListParser;
import valnonix.apps.vd.models.TimedEntry;
import valnonix.apps.vd.settings.Prefs;

/**
 * Keeps the ad-block set of FilterCache in step with the subscribed lists, the TimedEntry rows
 * whose path is the list's URL: downloads and parses each list, and writes the set to the binary
 * cache. Its tasks run on AsyncTask's serial executor, one after another.
 */
public final class FilterManager implements FilterListListener {
    static final String TAG = "FilterManager";
    private static FilterManager instance;
    /**
     * Every download shares this field, so it relies on the tasks running one after another.
     */
    private String downloadedText;

    /**
     * While ad blocking is on, the first use in a process loads the cache or rebuilds it.
     */
    private FilterManager() {
        // With ad blocking off, nothing is loaded until update is called.
        if (Prefs.getBoolean("adBlockEnable", false)) {
            update();
        }
    }

    public static synchronized FilterManager getInstance() {
        if (instance == null) {
            instance = new FilterManager();
        }
        return instance;
    }

    public final void addSubscription(String title, String url) {
        new CustomFilterTask(this, title, url).execute();
    }

    /**
     * Loads the cache, or rebuilds the set when the cache does not hold the subscribed lists, and
     * downloads the expired lists the update policy allows.
     */
    public final void update() {
        new FilterUpdateTask(this).execute();
    }

    /**
     * Downloads every subscribed list now, whatever its age and the update policy.
     */
    public final void updateAll() {
        new FilterListsTask(this, AppRepositories.getSettingsStore().getEntries(), false).execute();
    }

    /**
     * Applies the toggled entries of the lists screen.
     */
    public final void updateFilters(List changedEntries) {
        new FilterListsTask(this, changedEntries, true).execute();
    }

    static void logUpdate(String path, String title) {
        Log.d(TAG, "Filter list " + title + ": " + path);
    }

    /**
     * Downloads the list of an entry again; a failure keeps the list it had.
     */
    static void applyEntry(FilterManager filterManager, TimedEntry timedEntry) {
        filterManager.download(timedEntry);
    }

    /**
     * Downloads the list of a new entry; a failure shows the subscribe-error dialog, and drops an
     * entry whose list was never fetched.
     */
    static void registerEntry(FilterManager filterManager, TimedEntry timedEntry) {
        if (!filterManager.download(timedEntry)) {
            // A savedAt of 0 marks an entry that was never fetched. An older entry stays
            // subscribed and keeps the list it had.
            if (timedEntry.getSavedAt() == 0) {
                removeEntry(timedEntry);
            }
            Context context = MyApplication.getInstance();
            // The application context has no task of its own, so starting an activity from it
            // needs FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(AdBlockErrorActivity.createIntent(context, timedEntry.getPath()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    static void removeEntry(TimedEntry timedEntry) {
        FilterCache.getInstance().removeList(timedEntry.getPath());
        AppRepositories.getSettingsStore().removeEntry(timedEntry);
        // Saving comes after both removals, so the stored names no longer include the dropped
        // list.
        save();
    }

    @Override
    public final void onDownloaded(String text) {
        downloadedText = text;
    }

    /**
     * Runs on the task's thread. False when the download failed or gave no filter list.
     */
    private boolean download(TimedEntry timedEntry) {
        // Cleared first, so text from an earlier download cannot pass for this one.
        downloadedText = null;
        // Called directly on this thread, not executed, so the listener's result is in place when
        // the call returns.
        new FilterListDownloader(timedEntry.getPath(), this).doInBackground(null);
        if (downloadedText == null) {
            return false;
        }
        FilterList filterList = FilterListParser.parse(timedEntry.getPath(), downloadedText);
        if (!filterList.isValid()) {
            return false;
        }
        // The list goes into the cache before save, so the bytes written below include it.
        FilterCache.getInstance().addList(filterList);
        // The list's "! Expires:" header sets when it is due again.
        if (filterList.isExpiring()) {
            timedEntry.setMaxAge(filterList.getExpireTime());
        }
        timedEntry.touch();
        AppRepositories.getSettingsStore().updateEntry(timedEntry);
        // Each successful list rewrites the whole binary cache.
        save();
        return true;
    }

    private static void save() {
        FilterCache filterCache = FilterCache.getInstance();
        // The names and the bytes come from the same cache instance, so the file describes the set
        // it holds.
        new FilterStats().save(filterCache.getListNames(), filterCache.getBytes());
    }
}
