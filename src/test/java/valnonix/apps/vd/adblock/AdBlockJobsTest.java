/*
 * Exercises the ad-block facade AdBlockFilterList end to end, against a TestServer that serves
 * filter lists over HTTP. It covers subscribing from an abp:subscribe link through the dialog, the
 * error screen for a failed fetch, caching and reloading lists under the update policies, and the
 * request, popup and element-hiding answers for rules put straight into the cache. The server is a
 * JUnit rule field, so each test gets a new one, and setUp serves one list whose only block rule
 * covers the ad host. Fetches finish later, so results are awaited with waitFor, and
 * FilterSource.resetFilters drops the rules held in memory, as a new process would start without
 * them.
 */
package valnonix.apps.vd.adblock;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebResourceRequest;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.adblock.AdBlockErrorActivity;
import valnonix.apps.vd.activity.adblock.AdBlockSettingsActivity;
import valnonix.apps.vd.adblock.blocking.cache.FilterCache;
import valnonix.apps.vd.adblock.blocking.filterformat.FilterSource;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.dm.TestServer;
import valnonix.apps.vd.filestore.FilterStats;
import valnonix.apps.vd.filterlist.FilterListParser;
import valnonix.apps.vd.models.TimedEntry;
import valnonix.apps.vd.settings.Prefs;
import valnonix.apps.vd.util.AssetReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad blocker's jobs through its facade: subscribing, fetching and caching lists, blocking
 * requests and hiding elements.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBlockJobsTest extends AdBlockTestBase {
    /**
     * AD is on the host that the served list's single block rule covers, so isBlocked(AD, PAGE)
     * tells whether that list's rules are loaded.
     */
    private static final String PAGE = "http://www.news.jobs.example/article";
    private static final String AD = "http://ads.jobs.example/banner.js";

    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() {
        // A header, a title comment and one block rule; the comment line is not counted as a rule.
        server.put("/list.txt", "[Adblock Plus 2.0]\n! Title: Jobs\n||ads.jobs.example^\n");
    }

    /**
     * A minimal WebResourceRequest: only the URL and the main-frame flag vary, and every other
     * answer is fixed, so the request overload of isBlocked is checked on those two alone.
     */
    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void subscribeLinkAddsTheListThroughTheDialog() throws Exception {
        // The location is URL-encoded, so its own separators stay inside the parameter, and "%20"
        // in the title decodes to the space the dialog shows.
        String link = "abp:subscribe?location=" + URLEncoder.encode(server.url("/list.txt"), "UTF-8") + "&title=Jobs%20list";
        AdBlockSubscription subscription = SubscriptionParser.parse(link);
        assertTrue(subscription.isValid());
        assertFalse(subscription.isSubscribed());
        // A link with a title but no location is invalid.
        assertFalse(SubscriptionParser.parse("abp:subscribe?title=Nothing").isValid());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AlertDialog dialog = AdBlockDialogs.createSubscribeDialog(activity, subscription.getTitle(), subscription.getUrl(),
                subscription.getRequiredTitle(), subscription.getRequiredUrl());
        dialog.show();
        // Idling lets show finish, so the dialog's views can be found.
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = dialog.findViewById(R.id.name);
        assertEquals("Jobs list", name.getText().toString());
        // An empty name keeps the dialog open and puts an error on the input layout: the positive
        // button does not dismiss it until the name passes.
        name.setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertNotNull(((TextInputLayout) dialog.findViewById(R.id.nameInputLayout)).getError());
        name.setText("Jobs list");
        // A valid name closes the dialog; waitFor then polls until the fetched rules block AD.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());

        waitFor(() -> new AdBlockFilterList().isBlocked(AD, PAGE));
        // Parsing the same link again now reports it as subscribed.
        assertTrue(SubscriptionParser.parse(link).isSubscribed());

        // A list subscribed while ad blocking is off is fetched when the settings screen turns it on.
        server.put("/more.txt", "[Adblock Plus 2.0]\n||more.jobs.example^\n");
        AdBlockSettingsActivity settings = Robolectric.buildActivity(AdBlockSettingsActivity.class).setup().get();
        TwoStatePreference adBlockEnable = (TwoStatePreference) ((PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(R.id.settingsContentFrame)).findPreference("adBlockEnable");
        // With ad blocking off, only the entry is awaited; the rules of the second list are
        // checked after the preference is turned back on.
        adBlockEnable.setChecked(false);
        AdBlockFilterList.addSubscription("More", server.url("/more.txt"));
        waitFor(() -> AppRepositories.getSettingsStore().containsUrl(server.url("/more.txt")));
        adBlockEnable.setChecked(true);
        waitFor(() -> new AdBlockFilterList().isBlocked("http://more.jobs.example/a.js", PAGE));
    }

    /**
     * A location the server doesn't serve starts the error activity and leaves no entry in the
     * store; the error dialog names the location, and its OK finishes the activity.
     */
    @Test
    public void failedDownloadShowsTheSubscribeErrorDialog() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        String location = server.url("/missing.txt");
        AdBlockFilterList.addSubscription("Missing", location);
        // peekNextStartedActivity leaves the intent on the queue, so getNextStartedActivity can
        // still take it on the next line.
        waitFor(() -> shadowOf(application).peekNextStartedActivity() != null);
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(AdBlockErrorActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(AppRepositories.getSettingsStore().containsUrl(location));

        AdBlockErrorActivity activity = Robolectric.buildActivity(AdBlockErrorActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is passed as the assertion's text, so a failure prints what the dialog said.
        String message = ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains(location));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * A subscribed list is cached, reloaded from the cache while fresh, fetched again when stale
     * only as the update policy allows, and fetched at once by scheduleUpdate.
     */
    @Test
    public void listIsCachedReloadedAndUpdated() throws Exception {
        AdBlockFilterList adBlock = new AdBlockFilterList();
        String location = server.url("/list.txt");
        AdBlockFilterList.addSubscription("Jobs list", location);
        // FilterStats must list exactly the one subscribed URL.
        waitFor(() -> new FilterStats().getSubscribedUrls().equals(Arrays.asList(location)));
        assertTrue(adBlock.isBlocked(AD, PAGE));

        // A new process: no rules in memory, and the list has changed since it was cached.
        server.put("/list.txt", "[Adblock Plus 2.0]\n||tracker.jobs.example^\n");
        // Once the in-memory rules are dropped, AD is no longer blocked, though the subscription
        // remains.
        FilterSource.resetFilters();
        assertFalse(adBlock.isBlocked(AD, PAGE));
        // While the list is fresh, the reload reads the cached copy and not the server: AD is
        // blocked again and the tracker rule now served is not present.
        adBlock.refreshFiltersIfStale();
        waitFor(() -> adBlock.isBlocked(AD, PAGE));
        assertFalse(adBlock.isBlocked("http://tracker.jobs.example/t.gif", PAGE));

        // An expired list is fetched again on start only as the update policy allows.
        ((TimedEntry) AppRepositories.getSettingsStore().getEntries().get(0)).setMaxAge(0);
        // With the max age set to 0 and only a mobile network connected, the Wi-Fi-only policy
        // still reloads the old copy (AD blocked); AUTOMATIC_ANY then fetches the changed list, so
        // the tracker is blocked and AD no longer is.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        Prefs.putString("adBlockFilterListUpdatePolicy", "AUTOMATIC_ONLY_WIFI");
        FilterSource.resetFilters();
        adBlock.refreshFiltersIfStale();
        waitFor(() -> adBlock.isBlocked(AD, PAGE));
        Prefs.putString("adBlockFilterListUpdatePolicy", "AUTOMATIC_ANY");
        FilterSource.resetFilters();
        adBlock.refreshFiltersIfStale();
        waitFor(() -> adBlock.isBlocked("http://tracker.jobs.example/t.gif", PAGE));
        assertFalse(adBlock.isBlocked(AD, PAGE));

        // "Update now" fetches the list again whatever its age and the policy.
        server.put("/list.txt", "[Adblock Plus 2.0]\n||beacon.jobs.example^\n");
        // Even under the MANUAL policy, scheduleUpdate fetches the list and the beacon rule takes
        // effect.
        Prefs.putString("adBlockFilterListUpdatePolicy", "MANUAL");
        adBlock.scheduleUpdate();
        waitFor(() -> adBlock.isBlocked("http://beacon.jobs.example/b.gif", PAGE));
    }

    @Test
    public void requestsAndPopupsAreBlocked() {
        // A block rule, an exception for one path under the same host, and a rule that applies
        // only to popups.
        FilterCache.getInstance().addList(FilterListParser.parse("blocking", "[Adblock Plus 2.0]\n||ads.jobs.example^\n"
                + "@@||ads.jobs.example/house/\n||popup.jobs.example^$popup\n"));
        AdBlockFilterList adBlock = new AdBlockFilterList();
        assertTrue(adBlock.isBlocked(AD, PAGE));
        // The @@ exception wins over the block rule for URLs under its path.
        assertFalse(adBlock.isBlocked("http://ads.jobs.example/house/ad.js", PAGE));
        // The request overload blocks a subresource but never a main-frame request for the same
        // URL.
        assertTrue(adBlock.isBlocked(request(AD, false), PAGE));
        assertFalse(adBlock.isBlocked(request(AD, true), PAGE));
        // The $popup rule answers only the popup check and not the request check.
        assertTrue(adBlock.isPopupBlocked("http://popup.jobs.example/", PAGE));
        assertFalse(adBlock.isBlocked("http://popup.jobs.example/", PAGE));
        // The same facade stops blocking once the enable preference is false.
        Prefs.putBoolean("adBlockEnable", false);
        assertFalse(adBlock.isBlocked(AD, PAGE));
    }

    @Test
    public void pagesGetTheirHidingSelectors() {
        // A generic selector, a selector for one domain, an exception for .ad on that domain, and
        // an $elemhide whitelist for another host.
        FilterCache.getInstance().addList(FilterListParser.parse("hiding", "[Adblock Plus 2.0]\n##.ad\n"
                + "news.jobs.example##.sponsor\nnews.jobs.example#@#.ad\n@@||shop.jobs.example^$elemhide\n"));
        AdBlockFilterList adBlock = new AdBlockFilterList();
        // On the news page the excepted .ad still appears in getSelectors; the exception is
        // returned apart from it, by getExceptionSelectors.
        assertEquals(Arrays.asList(".ad", ".sponsor"), adBlock.getSelectors(PAGE));
        assertEquals(Arrays.asList(".ad"), adBlock.getExceptionSelectors(PAGE));
        // A host outside the news domain gets only the generic selector.
        assertEquals(Arrays.asList(".ad"), adBlock.getSelectors("http://other.jobs.example/"));
        // $elemhide marks the host whitelisted and leaves its page with no selectors.
        assertTrue(adBlock.isWhitelisted("http://shop.jobs.example/"));
        assertTrue(adBlock.getSelectors("http://shop.jobs.example/").isEmpty());
        // The script is read as AssetReader reads it: one line, so no line comment may hide the rest.
        String script = AssetReader.readAsset("adBlockSelectorHiding.js");
        assertFalse(script.contains("//"));
        // Each call that the page script makes to AppJsInterface with the argument u must appear
        // in it word for word, so renaming either side makes this check fail.
        for (String call : new String[]{"isSelectorHidingInjectAlreadyDone(u)", "getElementHidingSelectors(u)",
                "getElementHidingExceptionSelectors(u)", "onSelectorHidingInjectDone(u)"}) {
            assertTrue(call, script.contains("AppJsInterface." + call));
        }
    }
}
