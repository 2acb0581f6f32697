/*
 * Robolectric tests of the browser's decision rules, each fed through the hooks a page or user
 * would use: the URL field, the web view client's URL check, the chrome client's title, popup and
 * geolocation callbacks, and the page's JavaScript interface. Settings are changed through Prefs
 * before each callback, so one test can walk every option. The popup and location helpers fold
 * what happened (return value, message sent, tab count, permission answer) into a short string,
 * making each option's expectation a single comparison. popup and outcome share the sent list and
 * transport, so outcome reads the state left by the latest popup call. Work the browser finishes
 * later is awaited by polling with short sleeps while draining the main looper.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.ThreadPools;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.models.Bookmark;
import valnonix.apps.vd.settings.Prefs;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.adapters.HistoryAdapter;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.client.MyJsInterface;

/** The rules the browser's jobs rest on: what the URL field opens, suggestions, popups, location. */
@RunWith(RobolectricTestRunner.class)
public class BrowserRulesTest extends BrowserTestBase {

    @Test
    public void urlFieldOpensAddressesSearchesWordsAndRefusesYoutube() {
        // A full address loads as typed; other text becomes a Google search with spaces as '+' and
        // reserved characters percent-encoded, so '&' and '#' turn into %26 and %23 and a literal
        // '+' into %2B.
        String[][] cases = {
                {"https://example.org/a?b=1", "https://example.org/a?b=1"},
                {"cats & dogs #1", "https://www.google.com/search?q=cats+%26+dogs+%231"},
                {"a+b", "https://www.google.com/search?q=a%2Bb"},
        };
        for (String[] entered : cases) {
            enter(entered[0]);
            assertEquals(entered[1], shadowOf(webView()).getLastLoadedUrl());
        }

        // A YouTube address is not loaded: the last loaded URL is still the previous search, and a
        // refusal dialog shows instead.
        enter("m.youtube.com/watch?v=1");
        assertEquals("https://www.google.com/search?q=a%2Bb", shadowOf(webView()).getLastLoadedUrl());
        assertYoutubeRefused();
        // A YouTube link on a page is refused the same way.
        assertTrue(client().shouldOverrideUrlLoading(webView(), "https://youtu.be/x"));
        assertYoutubeRefused();
        // A host that only begins with "youtube" under another domain is not matched and loads
        // normally.
        assertFalse(client().shouldOverrideUrlLoading(webView(), "https://youtube.example.org/"));
    }

    /**
     * Checks the dialog's text and dismisses it, so the next refusal must raise a new one.
     */
    private void assertYoutubeRefused() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.youtubeNotSupportedDialogSummary),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();
    }

    @Test
    public void suggestionsMatchTitlesAndAddressesWhateverTheCaseBookmarksFirst() throws Exception {
        // Two visited pages with titles form the history; the bookmark goes straight into its
        // store.
        openPage("http://example.com/cats");
        chrome().onReceivedTitle(webView(), "Funny Cats");
        openPage("http://pets.org/dogs");
        chrome().onReceivedTitle(webView(), "Dogs");
        AppRepositories.getBookmarkStore().add(new Bookmark("News", "http://news.example.net/", "1"));

        // "CAT" finds the title "Funny Cats" whatever the case; "Example" matches both the
        // bookmark's and a page's address, bookmark first; "example.n" narrows to the bookmark and
        // "examplex" to nothing.
        assertEquals(list("http://example.com/cats"), suggestionsFor("CAT"));
        assertEquals(list("http://news.example.net/", "http://example.com/cats"), suggestionsFor("Example"));
        assertEquals(list("http://news.example.net/"), suggestionsFor("example.n"));
        assertEquals(list(), suggestionsFor("examplex"));
        assertEquals(list("http://pets.org/dogs"), suggestionsFor("dog"));
        // A null query clears the search, as an empty one does.
        HistoryAdapter adapter = (HistoryAdapter) ((ListView) root.findViewById(R.id.historyView)).getAdapter();
        adapter.applyFilter(null);
        // Filtering completes asynchronously, so the count is polled for up to 1 s until all three
        // entries, two pages and the bookmark, are back.
        for (long end = System.currentTimeMillis() + 1000; adapter.getCount() < 3 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
        }
        assertEquals(3, adapter.getCount());
        // Empty text shows no list at all.
        assertEquals(list(), suggestionsFor(""));

        // With the history size set to "0" the visited page is no longer suggested.
        Prefs.putString("browserHistorySize", "0");
        assertEquals(list(), suggestionsFor("dog"));
    }

    /** Types the text into the URL field; the suggested addresses (none if no list shows in 1 s). */
    private List<String> suggestionsFor(String text) throws Exception {
        ListView view = (ListView) root.findViewById(R.id.historyView);
        // Clearing the field first makes every call a real text change, so a repeated query still
        // runs; rows are read only while the list is visible, which yields an empty result when
        // none shows.
        urlEdit().setText("");
        urlEdit().setText(text);
        for (long end = System.currentTimeMillis() + 1000; view.getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
        }
        List<String> urls = new ArrayList<String>();
        for (int i = 0; view.getVisibility() == View.VISIBLE && i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            urls.add(((TextView) row.findViewById(R.id.url)).getText().toString());
        }
        return urls;
    }

    @Test
    public void popupsFollowTheSetting() {
        openPage("http://example.com/");
        // BLOCK and BLOCK_AND_SHOW_MSG both return false and send nothing, differing in the toast;
        // OPEN_IN_NEW_TAB returns true, sends the window and adds a tab.
        assertEquals("refused, no window, 1 tabs", popup("BLOCK"));
        assertNull(ShadowToast.getLatestToast());
        assertEquals("refused, no window, 1 tabs", popup("BLOCK_AND_SHOW_MSG"));
        assertEquals(activity.getString(R.string.browserViewContainerPopUpWindowBlocked), ShadowToast.getTextOfLatestToast());
        assertEquals("pending, window sent, 2 tabs", popup("OPEN_IN_NEW_TAB"));
        assertEquals(activity.getString(R.string.browserViewContainerPopUpWindowOpened), ShadowToast.getTextOfLatestToast());

        // ASK returns true but sends nothing until the dialog is answered; either button then
        // sends the window, and only the positive one adds a tab.
        assertEquals("pending, no window, 2 tabs", popup("ASK"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("window sent, 2 tabs", outcome());
        popup("ASK");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("window sent, 3 tabs", outcome());
    }

    /**
     * Objects delivered by the popup message; transport is the one the latest popup call put in
     * it.
     */
    private final List<Object> sent = new ArrayList<Object>();
    private WebView.WebViewTransport transport;

    /** The page asks for a popup window under the setting; what the browser did. */
    private String popup(String setting) {
        Prefs.putString("browserPopupHandling", setting);
        sent.clear();
        ShadowToast.reset();
        // A fresh transport per call, so a web view set during an earlier call is not seen.
        transport = webView().new WebViewTransport();
        // The message targets a main-looper handler, so it is delivered only once the looper is
        // drained.
        Message window = Message.obtain(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                sent.add(message.obj);
            }
        }, 1, transport);
        boolean pending = chrome().onCreateWindow(webView(), false, true, window);
        idle();
        return (pending ? "pending, " : "refused, ") + outcome();
    }

    private String outcome() {
        // A window handed to the page is the new tab's.
        if (transport.getWebView() != null) {
            assertSame(webView(), transport.getWebView());
        }
        // The tab count is the number of children in the tabs container.
        return (sent.isEmpty() ? "no window, " : "window sent, ")
                + ((ViewGroup) root.findViewById(R.id.tabsContainer)).getChildCount() + " tabs";
    }

    @Test
    public void locationRequestsFollowTheSetting() {
        // Every setting yields exactly one answer with retain set; ASK defers it to a dialog whose
        // message names the host without its scheme.
        assertEquals("http://maps.example.com allowed, kept", location("ALLOW", 0));
        assertEquals("http://maps.example.com denied, kept", location("DENY", 0));
        assertEquals("http://maps.example.com allowed, kept", location("ASK", AlertDialog.BUTTON_POSITIVE));
        assertEquals("http://maps.example.com denied, kept", location("ASK", AlertDialog.BUTTON_NEGATIVE));
    }

    private String location(String setting, int button) {
        Prefs.putString("browserGeolocationRequestHandling", setting);
        final List<String> answers = new ArrayList<String>();
        chrome().onGeolocationPermissionsShowPrompt("http://maps.example.com", (origin, allow, retain) ->
                answers.add(origin + (allow ? " allowed" : " denied") + (retain ? ", kept" : "")));
        // A button of 0 means the setting answers without a dialog.
        if (button != 0) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.browserViewContainerGeolocationDialogSummary, "maps.example.com"),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(button).performClick();
            idle();
        }
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void mediaFoundInABackgroundTabLeavesTheCurrentTabsButtonAlone() throws Exception {
        String base = serve();
        // serve gives the base address pages and videos load from; the download dialog is switched
        // off before the button is tapped below.
        Prefs.putBoolean("browserShowDownloadDialog", false);
        openPage(base + "/a.html");
        // The first tab's JavaScript interface is kept so a video can be reported from it once it
        // is in the background.
        MyJsInterface background = (MyJsInterface) shadowOf(webView()).getJavascriptInterface("AppJsInterface");
        menu(R.id.tabs);
        // The tabs view's "New tab" entry opens a second tab, which becomes current.
        tap(activity.getWindow().getDecorView(), "New tab");
        openPage(base + "/b.html");
        ((MyJsInterface) shadowOf(webView()).getJavascriptInterface("AppJsInterface")).videoReady(base + "/b.mp4");
        final View fab = root.findViewById(R.id.downloadButton);
        // A video reported in the current tab shows the button with the new-download tint.
        waitFor(fab::isShown);
        assertEquals(color(R.color.browserNewDownloadButtonColorTint), fab.getBackgroundTintList().getDefaultColor());
        // Tapping the button with one video downloads it and marks the tab's media as seen.
        fab.performClick();
        idle();
        assertEquals(color(R.color.browserDownloadButtonColorTint), fab.getBackgroundTintList().getDefaultColor());

        // Video info lookups run on this executor; waiting for its completed count to rise makes
        // sure the background tab's report was handled before the button is checked.
        final ThreadPoolExecutor lookups = (ThreadPoolExecutor) ThreadPools.infoResolveExecutor;
        final long looked = lookups.getCompletedTaskCount();
        background.videoReady(base + "/a.mp4");
        waitFor(() -> lookups.getCompletedTaskCount() > looked);
        idle();
        final ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.rightDrawer)).getChildAt(0);
        // The current tab's button keeps the seen tint and its list still shows only b.mp4.
        assertTrue(fab.isShown());
        assertEquals(color(R.color.browserDownloadButtonColorTint), fab.getBackgroundTintList().getDefaultColor());
        assertEquals("b.mp4", name(list));

        // The background tab kept its video for when it is shown.
        menu(R.id.tabs);
        ((ViewGroup) root.findViewById(R.id.tabsContainer)).getChildAt(0).findViewById(R.id.screenShot).performClick();
        idle();
        // After switching to the first tab through its screenshot, the list shows that tab's
        // a.mp4.
        assertEquals("a.mp4", name(list));
    }

    /** The name in the media list's one row. */
    private static String name(ListView list) {
        // The adapter must hold two rows; the media name is read from row 1.
        assertEquals(2, list.getAdapter().getCount());
        return ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.downloadName)).getText().toString();
    }

    private int color(int id) {
        // Resolves a color resource through the activity for comparison with the button's tint.
        return activity.getResources().getColor(id);
    }
}
