/*
 * Drives the ad-block settings screens through Robolectric and checks that what they do reaches
 * the blocking facade, the whitelist store, the subscription store and the preferences. Each test
 * builds its activity with an ActivityController, acts on views or preferences directly, then
 * pauses and stops or recreates the activity so that the work done on leaving takes effect. Writes
 * that finish later are awaited with the inherited waitFor, which idles the main looper between
 * polls. JUnit runs the base class's @Before before this class's, so the store is emptied and ad
 * blocking turned on before setUp puts one list into the shared cache.
 */
package valnonix.apps.vd.activity.adblock;

import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.support.v7.app.AlertDialog;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import valnonix.apps.vd.R;
import valnonix.apps.vd.adblock.AdBlockController;
import valnonix.apps.vd.adblock.AdBlockFilterList;
import valnonix.apps.vd.adblock.AdBlockTestBase;
import valnonix.apps.vd.adddownload.PurchaseChecker;
import valnonix.apps.vd.adblock.blocking.cache.FilterCache;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.db.dao.AdblockWhitelist;
import valnonix.apps.vd.filterlist.FilterListParser;
import valnonix.apps.vd.models.TimedEntry;
import valnonix.apps.vd.settings.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad-block screens, opened as the phone opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBlockScreensTest extends AdBlockTestBase {
    /**
     * The key under which setUp adds the parsed list to the cache, and also the URL the lists test
     * stores in the settings store, so the screen's row and the cached rules refer to the same
     * list.
     */
    private static final String LIST = "http://lists.screens.example/list.txt";
    /**
     * A miner script URL that no rule in LIST matches, so whether it is blocked depends only on
     * the miner-blocking setting.
     */
    private static final String MINER = "http://coinhive.com/lib/coinhive.min.js";

    @Before
    public void setUp() {
        // One block rule for the ad host and one generic hiding selector; isBlocked and
        // getSelectors answer from these until a screen changes the whitelist or the
        // subscriptions.
        FilterCache.getInstance().addList(FilterListParser.parse(LIST, "[Adblock Plus 2.0]\n||ads.screens.example^\n##.ad\n"));
    }

    /**
     * The whitelist screen prefills the page's host, refuses a bad entry, cuts a URL down to its
     * host, removes rows, and on leaving broadcasts a reload for the hosts that changed.
     */
    @Test
    public void whiteListedHostIsNeitherBlockedNorHiddenAndSurvivesARestart() throws Exception {
        String page = "http://www.shop.screens.example/cart";
        AdBlockFilterList adBlock = new AdBlockFilterList();
        // The baseline: before any whitelist entry, the ad rule applies on this page.
        assertTrue(adBlock.isBlocked("http://ads.screens.example/a.js", page));
        ActivityController<AdBlockSettingsForWhiteListActivity> controller = Robolectric.buildActivity(
                AdBlockSettingsForWhiteListActivity.class, AdBlockSettingsForWhiteListActivity.createIntent(
                        RuntimeEnvironment.getApplication(), page)).setup();
        AdBlockSettingsForWhiteListActivity activity = controller.get();
        TextView hostEdit = activity.findViewById(R.id.hostnameEdit);
        // Only the host of the page URL given in the intent is prefilled; the scheme and the path
        // are dropped.
        assertEquals("www.shop.screens.example", hostEdit.getText().toString());

        // The layout's error shows that "localhost" is refused, and the count of two below
        // confirms it was never added.
        hostEdit.setText("localhost");
        activity.findViewById(R.id.addButton).performClick();
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.hostnameEditInputLayout)).getError());
        // A mixed-case URL with a port and a path is accepted; the removal check below shows it
        // stored as the lower-case host alone.
        hostEdit.setText("http://www.Shop.screens.example:8080/cart");
        activity.findViewById(R.id.addButton).performClick();
        hostEdit.setText("other.screens.example");
        activity.findViewById(R.id.addButton).performClick();
        ListView hostList = activity.findViewById(R.id.hostList);
        assertEquals(2, hostList.getAdapter().getCount());
        // The facade built before the change already sees the new entry, so whitelisting turns off
        // both request blocking and element hiding on that page.
        assertFalse(adBlock.isBlocked("http://ads.screens.example/a.js", page));
        assertTrue(adBlock.getSelectors(page).isEmpty());

        // The adapter's order isn't relied on: the row of the other host is found by comparing
        // item 0, giving 0 or 1.
        int other = hostList.getAdapter().getItem(0).equals("other.screens.example") ? 0 : 1;
        // Passing null as convertView builds a fresh row bound to that position, so its remove
        // button acts on that entry.
        View row = hostList.getAdapter().getView(other, null, hostList);
        row.findViewById(R.id.removeButton).performClick();
        // One entry is left, lower-case, with its scheme, port and path gone.
        assertEquals(Arrays.asList("www.shop.screens.example"), AppRepositories.getWhiteList().getHostnames());
        assertEquals(1, hostList.getAdapter().getCount());

        // Leaving the screen asks the open pages of the changed hosts to reload.
        controller.pause().stop();
        Application application = RuntimeEnvironment.getApplication();
        boolean refreshed = false;
        for (Intent intent : shadowOf(application).getBroadcastIntents()) {
            refreshed |= "www.shop.screens.example".equals(intent.getStringExtra("webBrowserRefreshPageCommandHostNameParam"));
        }
        assertTrue(refreshed);
        // A new process reads the host back from the database.
        waitFor(() -> new AdblockWhitelist().getNormalizedHostnames().equals(Arrays.asList("shop.screens.example")));
    }

    /**
     * A stored subscription shows as a checked row; unchecking it changes nothing until the screen
     * stops, and then both the entry and its rules are gone.
     */
    @Test
    public void listsScreenTurnsAListOffWhenItStops() throws Exception {
        // The entry's URL is LIST, so this row stands for the list setUp already put in the cache.
        AppRepositories.getSettingsStore().addEntry(new TimedEntry("Screens list", LIST));
        ActivityController<AdBlockSettingsForFiltersActivity> controller =
                Robolectric.buildActivity(AdBlockSettingsForFiltersActivity.class).setup();
        ListView lists = controller.get().findViewById(R.id.activeFilterList);
        assertEquals(1, lists.getAdapter().getCount());
        // The adapter's row view is itself the CheckBox, and its label includes the stored title.
        CheckBox row = (CheckBox) lists.getAdapter().getView(0, null, lists);
        assertTrue(row.isChecked());
        assertTrue(row.getText().toString().contains("Screens list"));
        // Unchecking only marks the row: the rules still block right after it.
        row.performClick();
        assertTrue(new AdBlockFilterList().isBlocked("http://ads.screens.example/a.js", "http://page.screens.example/"));

        // Stopping applies the change: waitFor polls until the entry leaves the store, and only
        // then does a fresh facade stop blocking the ad host.
        controller.pause().stop();
        waitFor(() -> !AppRepositories.getSettingsStore().containsUrl(LIST));
        assertFalse(new AdBlockFilterList().isBlocked("http://ads.screens.example/a.js", "http://page.screens.example/"));
    }

    /**
     * The settings screen starts its two sub-screens, schedules a manual update, and guards
     * turning miner blocking off behind a warning unless a purchase is recorded.
     */
    @Test
    public void settingsScreenOpensItsScreensAndKeepsMinerBlockingOnUnpaid() {
        Application application = RuntimeEnvironment.getApplication();
        ActivityController<AdBlockSettingsActivity> controller = Robolectric.buildActivity(AdBlockSettingsActivity.class,
                AdBlockSettingsActivity.createIntent(application, "http://www.shop.screens.example/")).setup();
        AdBlockSettingsActivity activity = controller.get();
        // The preferences live in a PreferenceFragment in the settings content frame and are
        // looked up there by key.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settingsContentFrame);
        assertNotNull(fragment.findPreference("adBlockEnable"));
        assertNotNull(fragment.findPreference("adBlockFilterListUpdatePolicy"));

        // getNextStartedActivity also takes the intent off Robolectric's queue, so the next call
        // returns the start of the whitelist screen.
        click(fragment.findPreference("adBlockFilterListManage"));
        assertEquals(AdBlockSettingsForFiltersActivity.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        click(fragment.findPreference("adBlockWhiteList"));
        Intent whiteList = shadowOf(application).getNextStartedActivity();
        assertEquals(AdBlockSettingsForWhiteListActivity.class.getName(), whiteList.getComponent().getClassName());
        // The page URL given to createIntent is passed on in the whitelist screen's extras and
        // read back with UrlArgs.
        assertEquals("http://www.shop.screens.example/", UrlArgs.getUrl(whiteList.getExtras()));

        // With Wi-Fi reported as connected, clicking the update preference shows the "update
        // scheduled" toast.
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        click(fragment.findPreference("adBlockFilterListUpdate"));
        assertEquals(application.getString(R.string.adBlockFilterListManualUpdateScheduledUpdateMsg), ShadowToast.getTextOfLatestToast());

        // Without a purchase, turning miner blocking off shows the warning, which neither Back nor turning the
        // phone dismisses, and miners stay blocked; its OK turns it back on.
        ((TwoStatePreference) fragment.findPreference("minerBlockEnable")).setChecked(false);
        // Idling runs the work posted by the change, so the warning is the latest dialog when it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back leaves the warning showing.
        warning.onBackPressed();
        assertTrue(warning.isShowing());
        // A controller that refreshes its filters after the uncheck still blocks the miner script,
        // so the uncheck has not taken effect while the warning is up.
        AdBlockController miners = new AdBlockController();
        miners.refreshFilters();
        assertTrue(miners.isBlocked(MINER, "http://page.screens.example/"));
        // recreate destroys and rebuilds the activity as a rotation does, so the fragment and the
        // preference are looked up again on the new activity.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (PreferenceFragment) controller.get().getFragmentManager().findFragmentById(R.id.settingsContentFrame);
        TwoStatePreference minerBlock = (TwoStatePreference) fragment.findPreference("minerBlockEnable");
        // The rebuilt activity shows the warning again as a new dialog instance.
        assertNotSame(warning, ShadowDialog.getLatestDialog());
        warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // OK checks the preference again; since the Prefs default passed here is false, a true
        // result proves a true value was written.
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(minerBlock.isChecked());
        assertTrue(Prefs.getBoolean("minerBlockEnable", false));

        // With a purchase recorded, unchecking brings no new warning (the latest dialog is still
        // the old one), the existing controller stops blocking the miner, and false is stored.
        PurchaseChecker.setPurchased(true);
        minerBlock.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(miners.isBlocked(MINER, "http://page.screens.example/"));
        PurchaseChecker.setPurchased(false);
        assertEquals(warning, ShadowDialog.getLatestDialog());
        assertFalse(Prefs.getBoolean("minerBlockEnable", true));
    }

    /**
     * Calls the preference's click listener directly instead of clicking a view; a preference
     * without a listener fails here with a NullPointerException.
     */
    private static void click(Preference preference) {
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }
}
