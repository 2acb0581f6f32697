/*
 * Sets up settings screens. Both setUp variants inflate the given layout, install its toolbar as
 * the support action bar and show a back arrow; setUpWithFragment then puts the preference
 * fragment into the content frame. handleHomeItem turns a click on that arrow into a back press,
 * and registerPreferenceListener attaches listeners to the application-wide preferences.
 */
package valnonix.apps.vd.activity.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.util.ActionBarUtils;

public final class SettingsHelper {

    public static void setUp(AppCompatActivity activity, int settingsLayoutId) {
        applyLayout(activity, settingsLayoutId);
    }

    public static void setUpWithFragment(AppCompatActivity activity, int settingsLayoutId, PreferenceFragment fragment) {
        applyLayout(activity, settingsLayoutId);
        activity.getFragmentManager().beginTransaction().replace(R.id.settingsContentFrame, fragment).commit();
    }

    /**
     * Returns true only for android.R.id.home, after calling onBackPressed; any other id returns
     * false so the caller can pass the item on.
     */
    public static boolean handleHomeItem(AppCompatActivity activity, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                activity.onBackPressed();
                return true;
            default:
                return false;
        }
    }

    /**
     * Needs MyApplication.onCreate to have run, because the preferences are created there;
     * SharedPreferences holds listeners weakly, so the caller must keep its own reference.
     */
    public static void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        MyApplication.getInstance().getPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * The layout must contain R.id.toolbar, and also R.id.settingsContentFrame for the fragment
     * variant; setContentView has to run first or findViewById returns null.
     */
    private static void applyLayout(AppCompatActivity activity, int settingsLayoutId) {
        activity.setContentView(settingsLayoutId);
        final Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        ActionBarUtils.showBackArrow(activity.getSupportActionBar());
    }

}
