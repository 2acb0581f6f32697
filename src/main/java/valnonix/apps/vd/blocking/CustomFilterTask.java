/*
 * Saves one user-supplied filter rule off the UI thread. When the settings store has no entry for
 * the rule's source yet, it wraps the text and source in a TimedEntry, stores it, and hands it to
 * the owning FilterManager only while the adBlockEnable preference is on.
 */
package valnonix.apps.vd.blocking;

import android.os.AsyncTask;

import valnonix.apps.vd.models.TimedEntry;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.settings.Prefs;

final class CustomFilterTask extends AsyncTask<Object, Integer, Object> {
    private String ruleText;
    private String ruleSource;
    final FilterManager owner;

    public CustomFilterTask(FilterManager filterManager, String ruleText, String ruleSource) {
        super();
        this.owner = filterManager;
        this.ruleText = ruleText;
        this.ruleSource = ruleSource;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        if (!AppRepositories.getSettingsStore().containsUrl(this.ruleSource)) {
            TimedEntry timedEntry = new TimedEntry(this.ruleText, this.ruleSource);
            AppRepositories.getSettingsStore().addEntry(timedEntry);
            // The preference defaults to false, so with no stored value the entry is saved but not
            // registered.
            if (Prefs.getBoolean("adBlockEnable", false)) {
                FilterManager.registerEntry(this.owner, timedEntry);
            }
        }
        return null;
    }
}
