/*
 * Drives the browser screen under Robolectric the way a user and the page engine would: each test
 * taps menu items, rows and dialog buttons, or calls the WebView client and chrome callbacks
 * directly, and then checks the views, stores, toasts, dialogs, started intents and shadow WebView
 * counters that result. Page opening, menu taps, looper idling and polling come from the inherited
 * BrowserTestBase helpers. The private helpers at the end turn a long-press dialog into readable
 * effect strings, pass started intents to a DownloadService controller, and step a drawer's slide
 * animation frame by frame.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.adblock.AdBlockSettingsActivity;
import valnonix.apps.vd.browser.icons.loader.IconLoader;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.dm.DownloadService;
import valnonix.apps.vd.models.Bookmark;
import valnonix.apps.vd.models.Favorite;
import valnonix.apps.vd.settings.Prefs;
import valnonix.apps.vd.settings.Settings;
import valnonix.apps.vd.viewcontainer.WebBrowserRefreshSender;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.client.MyJsInterface;

/** The browser screen's jobs, one test each, run as a user and the page would. */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest extends BrowserTestBase {
    /**
     * Built by startedDownloadUrl from the first started service intent and then reused, so later
     * intents in the same test reach one service instance. JUnit 4 makes a new test object for
     * each test, so this starts null in each one.
     */
    private ServiceController<DownloadService> downloads;

    @Test
    public void enteredAddressLoadsInTheCurrentTab() {
        // The bookmarks panel is opened first, so the checks below show that entering an address
        // closes it as well as the suggestions.
        menu(R.id.bookmarks);
        enter("example.com/videos");
        assertEquals("http://example.com/videos", shadowOf(webView()).getLastLoadedUrl());
        assertFalse(shown(R.id.historyView));
        assertFalse(shown(R.id.bookmarksContainer));
    }

    @Test
    public void historyAndBookmarksAreSuggestedWhileTyping() throws Exception {
        openPage("http://sample.org/");
        openPage("http://example.com/videos");
        chrome().onReceivedTitle(webView(), "Example videos");
        AppRepositories.getBookmarkStore().add(new Bookmark("Sample clips", "http://sample.org/", "1"));
        // Coming back to the page puts its address into the field without opening the suggestions.
        openPage("http://example.com/videos");
        assertEquals("example.com/videos", urlEdit().getText().toString());
        // The real sleep lets any delayed suggestion lookup fire, so the idle and check below
        // would catch a list that opened late.
        Thread.sleep(300);
        idle();
        assertFalse(shown(R.id.historyView));

        final ListView list = (ListView) root.findViewById(R.id.historyView);
        // The bookmarks panel is open while typing, so the last checks show that picking a
        // suggestion closes it too.
        menu(R.id.bookmarks);
        // Upper-case SAM still matches sample.org and Sample clips. That page is both visited and
        // bookmarked, yet the wait below expects exactly one row.
        urlEdit().setText("SAM");
        // The visited bookmark is suggested once, as the bookmark.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
        // getView with a null convertView makes the adapter build a fresh row, so its texts and
        // click can be checked without the ListView laying it out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("http://sample.org/", ((TextView) row.findViewById(R.id.url)).getText().toString());
        assertEquals("Sample clips", ((TextView) row.findViewById(R.id.title)).getText().toString());

        row.performClick();
        idle();
        assertEquals("http://sample.org/", shadowOf(webView()).getLastLoadedUrl());
        assertFalse(shown(R.id.historyView));
        assertFalse(shown(R.id.bookmarksContainer));
    }

    @Test
    public void tabsAreAddedSwitchedAndClosedAndBackGoesBackInThePage() {
        // The first tab's WebView is kept so later identity checks can tell which tab is current.
        WebView first = webView();
        ViewGroup strip = (ViewGroup) root.findViewById(R.id.tabsContainer);
        View decor = activity.getWindow().getDecorView();

        menu(R.id.tabs);
        assertTrue(shown(R.id.tabsScrollViewContainer));
        tap(decor, "New tab");
        // The strip holds one child per tab, so two children after New tab.
        assertEquals(2, strip.getChildCount());
        assertNotSame(first, webView());
        assertFalse(shown(R.id.tabsScrollViewContainer));

        menu(R.id.tabs);
        // Tapping a tab's screenshot makes it current again; idle runs the posted work before
        // identity is compared.
        strip.getChildAt(0).findViewById(R.id.screenShot).performClick();
        idle();
        assertSame(first, webView());

        // Closing the current first tab leaves one tab, and a different WebView becomes current.
        strip.getChildAt(0).findViewById(R.id.closeTab).performClick();
        idle();
        assertEquals(1, strip.getChildCount());
        assertNotSame(first, webView());

        menu(R.id.tabs);
        WebView last = webView();
        // Close all still leaves one tab, but with a fresh WebView rather than the one that was
        // current.
        tap(decor, "Close all");
        assertEquals(1, strip.getChildCount());
        assertNotSame(last, webView());

        // Back closes the tab strip first, then goes back in the page.
        shadowOf(webView()).pushEntryToHistory("http://example.com/1");
        // Two history entries give the page somewhere to go back to, so the second back below
        // reaches goBack.
        shadowOf(webView()).pushEntryToHistory("http://example.com/2");
        menu(R.id.tabs);
        // The first back is used up by closing the strip, so goBack is not counted yet.
        assertTrue(back());
        assertFalse(shown(R.id.tabsScrollViewContainer));
        assertTrue(back());
        assertEquals(1, shadowOf(webView()).getGoBackInvocations());

        menu(R.id.forward);
        assertEquals(1, shadowOf(webView()).getGoForwardInvocations());
        menu(R.id.back);
        // The menu's back item adds a second goBack to the one from the back key.
        assertEquals(2, shadowOf(webView()).getGoBackInvocations());
        menu(R.id.refresh);
        assertEquals(1, shadowOf(webView()).getReloadInvocations());
        Prefs.putString("browserStartPage", "start.example.org");
        menu(R.id.home);
        assertEquals("http://start.example.org", shadowOf(webView()).getLastLoadedUrl());
    }

    /**
     * The fixed 360dp screen and native graphics give the views real sizes, so isShown and the
     * focus checks reflect a laid-out find bar.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void findInPageShowsTheMatchesAndCloses() {
        openPage("http://example.com/");
        menu(R.id.search);
        assertTrue(activity.isOverlayShowing());
        assertFalse(urlEdit().isShown());
        // The field has room beside the bar's buttons on a 360dp phone, so it takes the focus.
        assertTrue(activity.findViewById(R.id.search).isFocused());
        ((EditText) activity.findViewById(R.id.search)).setText("cat");

        // The page engine reports the second of four matches.
        WebView.FindListener engine = ReflectionHelpers.getField(webView(), "mFindListener");
        // onFindResultReceived takes a zero-based active match, so index 1 of 4 matches is shown
        // as 2 and 4.
        engine.onFindResultReceived(1, 4, true);
        assertTrue(activity.findViewById(R.id.matchNumberContainer).isShown());
        assertEquals("2", ((TextView) activity.findViewById(R.id.currentMatch)).getText().toString());
        assertEquals("4", ((TextView) activity.findViewById(R.id.numberOfMatches)).getText().toString());
        // Next and previous are pressed only to run their handlers; nothing here checks what they
        // did.
        activity.findViewById(R.id.nextButton).performClick();
        activity.findViewById(R.id.prevButton).performClick();

        activity.findViewById(R.id.cancelButton).performClick();
        idle();
        assertFalse(activity.isOverlayShowing());
        assertTrue(urlEdit().isShown());
        menu(R.id.search);
        // Reopening the bar shows an empty count, so closing it cleared the match state.
        assertEquals("", ((TextView) activity.findViewById(R.id.numberOfMatches)).getText().toString());
        // Back closes the find bar too.
        assertTrue(back());
        assertFalse(activity.isOverlayShowing());
    }

    @Test
    public void bookmarksAreAddedOpenedAndRemovedWithTheirIcons() {
        String url = "http://example.com/clips";
        openPage(url);
        menu(R.id.bookmarks);
        assertTrue(shown(R.id.bookmarksContainer));
        // The add button bookmarks the page that is open.
        root.findViewById(R.id.addButton).performClick();
        List<Bookmark> all = AppRepositories.getBookmarkStore().getAll();
        assertEquals(1, all.size());
        assertEquals(url, all.get(0).getUrl());

        // The bitmap's size does not matter; the checks below compare identity only.
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        chrome().onReceivedIcon(webView(), icon);
        // The icon received for the page is stored under the bookmark's description, which is the
        // key IconLoader reads it back by.
        assertNotNull(new IconLoader().load(all.get(0).getDescription()));
        TableLayout table = (TableLayout) root.findViewById(R.id.bookmarksTable);
        assertEquals(1, table.getChildCount());
        ImageView rowIcon = (ImageView) table.getChildAt(0).findViewById(R.id.icon);
        // The row shows the very bitmap instance the page sent, not a copy.
        assertSame(icon, ((BitmapDrawable) rowIcon.getDrawable()).getBitmap());

        // Moving to another page first makes the load checked below come from the bookmark row.
        openPage("http://example.com/other");
        table.getChildAt(0).findViewById(R.id.filename).performClick();
        idle();
        assertEquals(url, shadowOf(webView()).getLastLoadedUrl());
        assertFalse(shown(R.id.bookmarksContainer));

        menu(R.id.bookmarks);
        // Removing the row clears both the table and the store.
        table.getChildAt(0).findViewById(R.id.removeButton).performClick();
        assertEquals(0, table.getChildCount());
        assertTrue(AppRepositories.getBookmarkStore().getAll().isEmpty());
    }

    @Test
    public void visitedPagesAreRecordedUnlessHistoryIsOffAndClearedFromTheMenuAndOnExit() {
        openPage("http://example.com/a");
        chrome().onReceivedTitle(webView(), "Page A");
        // The title received after the load is stored with the visit.
        List<Favorite> visited = AppRepositories.getFavoriteStore().getAll();
        assertEquals(1, visited.size());
        assertEquals("Page A", visited.get(0).getTitle());

        // Clear data empties the history and the WebView cache, then confirms with a toast.
        menu(R.id.clearData);
        assertTrue(AppRepositories.getFavoriteStore().getAll().isEmpty());
        assertTrue(shadowOf(webView()).wasClearCacheCalled());
        assertEquals(activity.getString(R.string.dataClearedMsg), ShadowToast.getTextOfLatestToast());

        // History size is stored as a string; 0 turns recording off.
        Prefs.putString("browserHistorySize", "0");
        openPage("http://example.com/b");
        assertTrue(AppRepositories.getFavoriteStore().getAll().isEmpty());

        Prefs.putString("browserHistorySize", "250");
        openPage("http://example.com/c");
        // With clear-on-exit off, exit keeps the single visit recorded after recording was turned
        // back on.
        browser.onAppExit();
        assertEquals(1, AppRepositories.getFavoriteStore().getAll().size());
        Prefs.putBoolean("browserClearDataOnExit", true);
        browser.onAppExit();
        assertTrue(AppRepositories.getFavoriteStore().getAll().isEmpty());
    }

    @Test
    public void longPressOffersTheOptionsOfLinksImagesAddressesAndNumbers() {
        // With the download dialog on, a download option opens a dialog with a url field, which
        // effectOf reads as the download's address.
        Prefs.putBoolean("browserShowDownloadDialog", true);
        // Each entry is what effectOf saw for one option in dialog order. A link's title comes
        // from the message under the title key, so Clip can be copied as well as the address.
        assertEquals(list("tab http://ex.com/v.mp4", "copy http://ex.com/v.mp4", "copy Clip",
                "download http://ex.com/v.mp4", "share http://ex.com/v.mp4", "watch http://ex.com/v.mp4"),
                optionEffects(WebView.HitTestResult.SRC_ANCHOR_TYPE, "Clip", "http://ex.com/v.mp4", "title"));
        // For an image link the hit test holds the link, while the message carries the image under
        // src, so most options come in pairs: one for the link and one for the image.
        assertEquals(list("tab http://ex.com/p", "tab http://ex.com/i.png", "load http://ex.com/i.png",
                "copy http://ex.com/p", "copy http://ex.com/i.png", "download http://ex.com/p",
                "download http://ex.com/i.png", "share http://ex.com/p"),
                optionEffects(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "http://ex.com/i.png", "http://ex.com/p", "src"));
        // A plain image has no title key, so no message is sent and the options use only the hit
        // test address.
        assertEquals(list("tab http://ex.com/i.png", "load http://ex.com/i.png", "copy http://ex.com/i.png",
                "download http://ex.com/i.png", "share http://ex.com/i.png"),
                optionEffects(WebView.HitTestResult.IMAGE_TYPE, null, "http://ex.com/i.png", null));
        // Intent effects read as action plus data, or plus the email or phone extra when the
        // intent has no data, as with INSERT.
        assertEquals(list("android.intent.action.SENDTO mailto:me@ex.com", "android.intent.action.INSERT me@ex.com",
                "copy me@ex.com"),
                optionEffects(WebView.HitTestResult.EMAIL_TYPE, null, "me@ex.com", null));
        assertEquals(list("android.intent.action.DIAL tel:123", "android.intent.action.SENDTO smsto:123",
                "android.intent.action.INSERT 123", "copy 123"),
                optionEffects(WebView.HitTestResult.PHONE_TYPE, null, "123", null));
    }

    @Test
    public void signInUploadsFullscreenVideoAndPageDownloadsAreHandled() throws Exception {
        openPage("http://example.com/");
        // HTTP auth: the typed name and password reach the page's request.
        final List<String> auth = new ArrayList<String>();
        client().onReceivedHttpAuthRequest(webView(), new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                auth.add(username + ":" + password);
            }
        }, "example.com", "Members");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username)).setText("ann");
        ((EditText) dialog.findViewById(R.id.password)).setText("secret");
        // The positive button sends the two fields to proceed as name and password.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(list("ann:secret"), auth);

        // File upload: the chooser's result goes back to the page.
        final List<Uri> chosen = new ArrayList<Uri>();
        chrome().onShowFileChooser(webView(), new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen.add(value[0]);
            }
        }, new FileParams());
        // The chooser's intent is answered with RESULT_OK and a content Uri, which must reach the
        // callback as the first element of the array.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://files/1")));
        assertEquals(list(Uri.parse("content://files/1")), chosen);

        // Fullscreen video: the video replaces the page and the toolbar until back is pressed.
        final boolean[] hidden = new boolean[1];
        View video = new View(activity);
        chrome().onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        assertSame(video, ((ViewGroup) root.findViewById(R.id.videoPlayerView)).getChildAt(0));
        assertFalse(shown(R.id.contentView));
        assertFalse(activity.findViewById(R.id.toolbar).isShown());
        // Back leaves fullscreen, calls onCustomViewHidden and shows the page and toolbar again.
        assertTrue(back());
        assertTrue(hidden[0]);
        assertTrue(shown(R.id.contentView));
        assertTrue(activity.findViewById(R.id.toolbar).isShown());
    }

    @Test
    public void mediaOnThePageIsListedAndDownloaded() throws Exception {
        // serve starts a local server for this test; base is its address, and the page, clip and
        // playlists are fetched from it.
        String base = serve();
        String page = base + "/page.html";
        openPage(page);
        // With the dialog off, tapping a media row starts its download at once.
        Prefs.putBoolean("browserShowDownloadDialog", false);
        // The media script is injected while the page loads.
        chrome().onProgressChanged(webView(), 30);
        assertTrue(activity.findViewById(R.id.progressBar).isShown());
        assertTrue(shadowOf(webView()).getLastEvaluatedJavascript().contains("isMediaInterceptInjectAlreadyDone"));

        // The script reports a video; the page requests a playlist.
        MyJsInterface js = (MyJsInterface) shadowOf(webView()).getJavascriptInterface("AppJsInterface");
        assertFalse(js.isMediaInterceptInjectAlreadyDone(page));
        // The clip is reported both on its own and inside a JSON array, as the script can do
        // either.
        js.videoReady(base + "/clip.mp4");
        js.videosReady("[\"" + base + "/clip.mp4\"]");
        js.onMediaInterceptInjectDone(page);
        assertTrue(js.isMediaInterceptInjectAlreadyDone(page));
        // Intercepting the playlist returns null, so the page still loads it while the app notes
        // it for the list.
        assertNull(client().shouldInterceptRequest(webView(), base + "/master.m3u8"));

        final View fab = root.findViewById(R.id.downloadButton);
        final ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.rightDrawer)).getChildAt(0);
        // Polled because rows arrive asynchronously; three rows are expected, with the clip at
        // position 1 and the playlist at 2.
        waitFor(() -> fab.isShown() && list.getAdapter().getCount() == 3);
        View videoRow = list.getAdapter().getView(1, null, list);
        assertEquals("clip.mp4", ((TextView) videoRow.findViewById(R.id.downloadName)).getText().toString());
        assertEquals(activity.getString(R.string.browserViewContainerDownloadsRecommended),
                ((TextView) videoRow.findViewById(R.id.downloadRecommended)).getText().toString());
        View playlistRow = list.getAdapter().getView(2, null, list);
        assertEquals(activity.getString(R.string.browserViewContainerDownloadsM3U8File),
                ((TextView) playlistRow.findViewById(R.id.downloadInfo)).getText().toString());

        fab.performClick();
        DrawerLayout drawers = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        // Steps the animation so isDrawerOpen reflects where the drawer has come to rest.
        slide(drawers);
        assertTrue(drawers.isDrawerOpen(GravityCompat.END));
        File folder = new File(app().getFilesDir(), "Downloads");
        // Registers 1 << 20, that is 1048576, blocks of every kind for the folder, so the
        // free-space check before the download passes.
        ShadowStatFs.registerStats(folder, 1 << 20, 1 << 20, 1 << 20);
        // The folder, the download interface and the storage permission are all set up before the
        // row is tapped, since the tap starts the download.
        Settings.setDirectoryRoot(folder.getPath());
        Prefs.putString("downloadInterface", "ANY");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        videoRow.performClick();
        slide(drawers);
        assertFalse(drawers.isDrawerOpen(GravityCompat.END));
        assertEquals(base + "/clip.mp4", startedDownloadUrl());
        final File video = new File(folder, "clip.mp4");
        // Waits until the file on disk has the length the local server serves for the clip.
        waitFor(() -> video.length() == 1234);

        playlistRow.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // After the master playlist's dialog is accepted, the started download is the low variant
        // path rather than the master address itself.
        assertEquals(base + "/low/index.m3u8", startedDownloadUrl());

        // A media playlist the page requests is listed and downloads as it is.
        server.put("/live/index.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg0.ts\n#EXT-X-ENDLIST\n");
        // Intercepting a media playlist adds a fourth row, and tapping it downloads that address
        // unchanged.
        client().shouldInterceptRequest(webView(), base + "/live/index.m3u8");
        waitFor(() -> list.getAdapter().getCount() == 4);
        list.getAdapter().getView(3, null, list).performClick();
        assertEquals(base + "/live/index.m3u8", startedDownloadUrl());

        // A download the page starts itself asks the same way.
        Prefs.putBoolean("browserShowDownloadDialog", true);
        // The filename comes from the Content-Disposition header; 10 is the content length passed
        // to the listener.
        shadowOf(webView()).getDownloadListener().onDownloadStart(base + "/get?id=7", "agent",
                "attachment; filename=\"report.mp4\"", "video/mp4", 10);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals("report.mp4", ((EditText) asked.findViewById(R.id.filename)).getText().toString());
        assertEquals(base + "/get?id=7", ((EditText) asked.findViewById(R.id.url)).getText().toString());
    }

    @Test
    public void adsAreBlockedAndHiddenSubscriptionsOfferedAndWhitelistedHostsReloaded() throws Exception {
        openPage("http://example.com/");
        // The shipped miner list answers its hosts' requests with nothing.
        waitFor(() -> client().shouldInterceptRequest(webView(), "https://coinhive.com/lib/miner.js") != null);
        assertNull(client().shouldInterceptRequest(webView(), "http://example.com/logo.png"));

        // The element hiding script goes into pages while ad blocking is on, but not whitelisted ones.
        Prefs.putBoolean("adBlockEnable", true);
        openPage("http://example.com/a");
        chrome().onProgressChanged(webView(), 50);
        assertTrue(shadowOf(webView()).getLastEvaluatedJavascript().contains("isSelectorHidingInjectAlreadyDone"));
        AppRepositories.getWhiteList().addHostname("example.com");
        openPage("http://www.example.com/b");
        chrome().onProgressChanged(webView(), 50);
        assertFalse(shadowOf(webView()).getLastEvaluatedJavascript().contains("isSelectorHidingInjectAlreadyDone"));

        // A page's subscribe link offers its list; one without a list says it failed.
        Dialog before = ShadowDialog.getLatestDialog();
        // Returning true means the WebView does not load the abp: address itself. The list's
        // location is URL-encoded inside the query.
        assertTrue(client().shouldOverrideUrlLoading(webView(),
                "abp:subscribe?location=http%3A%2F%2Flists.example.org%2Fads.txt&title=Ads"));
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A subscribe link without a location opens no list and shows the failure toast instead.
        assertTrue(client().shouldOverrideUrlLoading(webView(), "abp:subscribe?title=Nothing"));
        assertEquals(activity.getString(R.string.browserViewContainerAdBlockSubscriptionFailed),
                ShadowToast.getTextOfLatestToast());

        // The menu opens the ad-block settings for the page, and a whitelist change reloads it.
        menu(R.id.adBlock);
        // The settings screen receives the page's address in some extra, so the test searches
        // every key instead of naming one.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdBlockSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getExtras().keySet().stream()
                .anyMatch(key -> "http://www.example.com/b".equals(settings.getExtras().get(key))));
        new WebBrowserRefreshSender().sendRefresh("example.com");
        idle();
        assertEquals(1, shadowOf(webView()).getReloadInvocations());
    }

    /** A drawer slides over the frames that follow. */
    private static void slide(DrawerLayout drawers) {
        // 50 steps of 20 ms advance one second of looper time, which is long enough for the slide
        // to finish.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // computeScroll applies the drawer's next scroll step for each advanced frame.
            drawers.computeScroll();
        }
    }

    /**
     * Hands the intents the app started to the download service, as the phone would; the URL of
     * the last download among them.
     */
    private String startedDownloadUrl() {
        // Stays null if no started intent carries a URL.
        String url = null;
        // Drains the queue of started services, so each intent is handled once and later calls see
        // only newer ones.
        for (Intent next; (next = shadowOf(app()).getNextStartedService()) != null; ) {
            if (downloads == null) {
                downloads = Robolectric.buildService(DownloadService.class, next).create();
            }
            // Each intent reaches the service through onStartCommand with flags 0 and start id 1,
            // as a fresh start would.
            downloads.withIntent(next).startCommand(0, 1);
            // Only intents carrying URL_PARAM change the result, so the last download wins. For
            // example, a non-download intent after one download keeps that download's URL.
            url = next.hasExtra("URL_PARAM") ? next.getStringExtra("URL_PARAM") : url;
        }
        return url;
    }

    /**
     * Long-presses a page element of the given kind, then picks each option of its dialog in
     * turn, and tells what each did. Links come from the page in a message, as WebView sends them.
     */
    private List<String> optionEffects(int type, String title, String url, String titleKey) {
        List<String> effects = new ArrayList<String>();
        // The loop has no bound of its own and ends when i reaches the dialog's option count. Each
        // option gets a freshly opened page and a new long press, so one option's effect cannot
        // leak into the next; for the six link options it records i = 0 to 5 and returns at 6.
        for (int i = 0; ; i++) {
            openPage("http://example.com/");
            Message[] asked = new Message[1];
            // The proxy must be in place before the long press, or the message asking for the link
            // would go to the real engine and be lost.
            answerLinksWith(asked);
            shadowOf(webView()).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
            // onLongClick must report the press as handled, or no dialog would follow.
            assertTrue(shadowOf(webView()).getOnLongClickListener().onLongClick(webView()));
            // Only kinds that carry a link get their dialog from the returned message. The message
            // is filled with the url and the title under its key, then sent back as the engine
            // would.
            if (titleKey != null) {
                asked[0].getData().putString("url", url);
                asked[0].getData().putString(titleKey, title);
                asked[0].sendToTarget();
                idle();
            }
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Counting from the dialog makes the option list come from the screen, not from the
            // test.
            if (i == dialog.getListView().getCount()) {
                return effects;
            }
            effects.add(effectOf(dialog, i));
        }
    }

    /** Keeps the message the page's WebView is asked to fill with a focused link. */
    private void answerLinksWith(final Message[] asked) {
        // mProvider holds the real engine; every call except the link request is forwarded to it,
        // so the page keeps working.
        final Object engine = ReflectionHelpers.getField(webView(), "mProvider");
        try {
            // WebViewProvider is not public API, so it is loaded by name and a missing class fails
            // the test through the AssertionError below.
            Class<?> provider = Class.forName("android.webkit.WebViewProvider");
            ReflectionHelpers.setField(webView(), "mProvider", Proxy.newProxyInstance(
                    provider.getClassLoader(), new Class<?>[] {provider}, (proxy, method, args) -> {
                        // The message is kept instead of answered, so optionEffects can fill and
                        // send it itself.
                        if (method.getName().equals("requestFocusNodeHref")) {
                            asked[0] = (Message) args[0];
                            return null;
                        }
                        // Forwarding works for methods without arguments too, since Method.invoke
                        // takes a null argument array for them.
                        return method.invoke(engine, args);
                    }));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Clicks one option and names its effect by checking, in order, a share chooser, a video
     * intent, any other intent, a non-empty clipboard, a new tab, a changed load in the same tab,
     * and a new download dialog.
     */
    private String effectOf(AlertDialog dialog, int option) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is emptied first so a copy shows up as non-empty text.
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        // Tab count, current page and last loaded URL are taken before the click, so the checks
        // below can see what changed.
        int tabs = ((ViewGroup) root.findViewById(R.id.tabsContainer)).getChildCount();
        WebView page = webView();
        String loaded = shadowOf(page).getLastLoadedUrl();
        dialog.getListView().performItemClick(null, option, option);
        idle();
        // Takes the next started activity off the queue, so an intent from one option is not seen
        // again for a later one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        Dialog latest = ShadowDialog.getLatestDialog();
        if (started != null && Intent.ACTION_CHOOSER.equals(started.getAction())) {
            Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT);
            return "share " + shared.getStringExtra(Intent.EXTRA_TEXT);
        } else if (started != null && "video/*".equals(started.getType())) {
            return "watch " + started.getData();
        } else if (started != null) {
            // INSERT carries its phone or email as an extra, not as data, so the extra is used
            // when getData is null.
            String contact = started.getStringExtra("phone") != null ? started.getStringExtra("phone") : started.getStringExtra("email");
            return started.getAction() + " " + (started.getData() != null ? started.getData() : contact);
        } else if (clipboard.getPrimaryClip().getItemAt(0).getText().length() > 0) {
            return "copy " + clipboard.getPrimaryClip().getItemAt(0).getText();
        } else if (((ViewGroup) root.findViewById(R.id.tabsContainer)).getChildCount() > tabs) {
            return "tab " + shadowOf(webView()).getLastLoadedUrl();
        } else if (webView() == page && !shadowOf(page).getLastLoadedUrl().equals(loaded)) {
            return "load " + shadowOf(page).getLastLoadedUrl();
        } else if (latest != dialog && latest.findViewById(R.id.url) != null) {
            // The download dialog is dismissed once read so it does not stay open behind later
            // dialogs.
            latest.dismiss();
            return "download " + ((EditText) latest.findViewById(R.id.url)).getText();
        }
        return "nothing";
    }

    /**
     * The least FileChooserParams needed to call onShowFileChooser: one image picker in open mode
     * with no capture, title or filename hint.
     */
    private static final class FileParams extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[] {"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            // Returns a GET_CONTENT intent for images, matching the accept types above.
            return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
    }
}
