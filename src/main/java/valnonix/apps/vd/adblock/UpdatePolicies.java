/*
 * Reads the stored filter-list update policy by enum name and falls back to AUTOMATIC_ONLY_WIFI
 * when the value is missing or unknown.
 */
package valnonix.apps.vd.adblock;

import android.content.SharedPreferences;

import valnonix.apps.vd.settings.Prefs;

public final class UpdatePolicies {
    public static UpdatePolicy getUpdatePolicy() {
        try {
            SharedPreferences prefs = Prefs.getPrefs();
            String filterListUpdatePolicyName = prefs.getString("adBlockFilterListUpdatePolicy", "");
            // An unset preference gives "", valueOf throws for it, and the catch returns the
            // default.
            return UpdatePolicy.valueOf(filterListUpdatePolicyName);
        } catch (Exception e) {
            return UpdatePolicy.AUTOMATIC_ONLY_WIFI;
        }
    }
}
