/*
 * Drives the downloads screen through its views. Each test builds the activity, shows the download
 * container, starts downloads through DownloadController or the screen's add dialog, and then
 * waits with Phone.await until list rows, dialogs, toasts or banners show the expected state. The
 * server inherited from DownloadTestBase supplies the files. Its delayMs, codes and path prefixes
 * choose how a download behaves: slowed so it stays running, failing with 404, or served without
 * ranges. Rows are read by visible position in the ListView, and the text helpers return an empty
 * string for a row not yet drawn, so waits can poll before the list fills.
 */
package valnonix.apps.vd.viewcontainer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.dm.DownloadController;
import valnonix.apps.vd.dm.DownloadTestBase;
import valnonix.apps.vd.dm.Phone;
import valnonix.apps.vd.settings.Prefs;
import valnonix.apps.vd.viewcontainer.delegate.FragmentDelegate;

/**
 * The downloads screen as FragmentDelegate builds it, shown in the app's activity, driving the engine's service
 * (run as the phone would) against a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreenTest extends DownloadTestBase {
    private MasterActivity activity;
    private FragmentDelegate screen;
    private View view;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        screen = activity.downloadContainer;
        activity.showContainer(screen);
        view = screen.getView();
        // The view and list are looked up once here; the row helpers below read from this list.
        list = (ListView) view.findViewById(R.id.downloadList);
        Phone.deliver();
    }

    /**
     * Takes the screen through pause, stop and destroy, in that order, after each test.
     */
    @After
    public void tearDown() {
        screen.onPause();
        screen.onStop();
        screen.onDestroy();
    }

    @Test
    public void listShowsEachDownloadInIdOrderAndFollowsTheService() throws Exception {
        assertEquals(View.VISIBLE, view.findViewById(R.id.downloadEmptyView).getVisibility());
        // At most 16 KiB per 40 ms on each connection, about 400 KB/s, keeps first.bin running
        // while the rows are checked.
        server.delayMs = 40;
        new DownloadController().createAndStartDownload("first.bin", server.put("/first.bin", Phone.bytes(1_500_000, 1)));
        // The code put for /second.bin makes the server answer 404 with no body, although the file
        // is stored.
        server.codes.put("/second.bin", 404);
        new DownloadController().createAndStartDownload("second.bin", server.put("/second.bin", Phone.bytes(1000, 2)));

        // Rows follow creation order, first.bin then second.bin; a running row's status holds " of
        // " between two amounts.
        Phone.await("a running and a failed row", () -> text(row(0), R.id.status).contains(" of ")
                && text(row(1), R.id.status).equals(Phone.app.getString(R.string.downloadErrorNotFound)));
        assertEquals(View.GONE, view.findViewById(R.id.downloadEmptyView).getVisibility());
        assertEquals("first.bin", text(row(0), R.id.name));
        assertTrue(text(row(0), R.id.speed).endsWith("/s"));
        ProgressBar bar = (ProgressBar) row(0).findViewById(R.id.progressBar);
        // Strictly between 0 and max shows the bar is mid-download, neither empty nor full.
        assertTrue(bar.getProgress() > 0 && bar.getProgress() < bar.getMax());
        assertTint(R.color.downloadActiveColor, bar);
        assertEquals("second.bin", text(row(1), R.id.name));
        assertTint(R.color.downloadFailedColor, (ProgressBar) row(1).findViewById(R.id.progressBar));
        assertEquals(ContextCompat.getColor(activity, R.color.downloadFailedColor), ((TextView) row(1).findViewById(R.id.status)).getCurrentTextColor());

        // longer than the screen: scrolled back, the first row shows its own download only
        server.delayMs = 500;
        for (int i = 0; i < 4; i++) {
            // The /gone/ paths have neither a file nor a code, so each answers 404 and adds a
            // failed row; the 500 ms pause keeps first.bin from finishing meanwhile.
            new DownloadController().createAndStartDownload(i + ".bin", server.url("/gone/" + i));
        }
        // Six rows: first.bin, second.bin and the four /gone/ downloads.
        Phone.await("a longer list", () -> list.getCount() == 6);
        // Scrolling almost a full height down and back makes the list recycle its row views, so
        // row 0 must be rebound to first.bin and not keep another download's text.
        list.scrollListBy(list.getHeight() - 1);
        list.scrollListBy(1 - list.getHeight());
        // Idles the main looper for a second so posted row updates land before the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(text(row(0), R.id.status).contains(" of "));

        // a finished download leaves the list (its file is in the file browser)
        server.delayMs = 0;
        // With the delay removed first.bin completes and its row goes, leaving five rows with
        // second.bin on top.
        Phone.await("the finished row gone", () -> list.getCount() == 5 && text(row(0), R.id.name).equals("second.bin"));
    }

    @Test
    public void rowButtonsActOnTheirDownloadAndRepliesShow() throws Exception {
        // About 800 KB/s per connection keeps the 3 MB file running long enough to pause it.
        server.delayMs = 20;
        new DownloadController().createAndStartDownload("ranged.bin", server.put("/ranged.bin", Phone.bytes(3_000_000, 3)));
        // A running row shows pause and hides resume; once paused the two swap.
        Phone.await("running row", () -> shown(row(0), R.id.pauseButton) && !shown(row(0), R.id.resumeButton));
        row(0).findViewById(R.id.pauseButton).performClick();
        Phone.await("paused row", () -> text(row(0), R.id.status).equals("Paused") && shown(row(0), R.id.resumeButton));

        // a double tap on resume: the second finds it running again
        View resume = row(0).findViewById(R.id.resumeButton);
        // The first click resumes; the second arrives when the download is already running again
        // and is refused with a toast.
        resume.performClick();
        resume.performClick();
        Phone.deliver();
        assertEquals(Phone.app.getString(R.string.downloadResumeFailed), ShadowToast.getTextOfLatestToast());
        Phone.await("running again", () -> shown(row(0), R.id.pauseButton));

        row(0).findViewById(R.id.cancelButton).performClick();
        Phone.await("removed", () -> list.getCount() == 0);
        // Cancelling removes the row and also the partial file in Phone.dir.
        assertFalse(new File(Phone.dir, "ranged.bin").exists());

        // one connection without ranges can't pause
        server.delayMs = 40;
        // Under /plain/ the server omits Accept-Ranges and sends the whole file even when a Range
        // is asked for.
        new DownloadController().createAndStartDownload("plain.bin", server.put("/plain/plain.bin", Phone.bytes(600_000, 4)));
        Phone.awaitRunning("plain.bin", 1);
        row(0).findViewById(R.id.pauseButton).performClick();
        Phone.deliver();
        assertEquals(Phone.app.getString(R.string.downloadPauseNotSupported), ShadowToast.getTextOfLatestToast());
        server.delayMs = 0;
        // Removing the delay lets it finish, which takes its row off the list.
        Phone.await("plain done", () -> list.getCount() == 0);

        server.codes.put("/later.bin", 404);
        new DownloadController().createAndStartDownload("later.bin", server.put("/later.bin", Phone.bytes(1000, 5)));
        // The 404 fails the row and shows restart; clearing codes lets the restart fetch the file,
        // whose saved bytes must equal the served ones.
        Phone.await("failed row", () -> shown(row(0), R.id.restartButton));
        server.codes.clear();
        row(0).findViewById(R.id.restartButton).performClick();
        Phone.awaitEnd("later.bin", 8);
        assertArrayEquals(server.files.get("/later.bin"), Files.readAllBytes(new File(Phone.dir, "later.bin").toPath()));
    }

    @Test
    public void addButtonOpensTheDialogWithTheClipboardsUrl() throws Exception {
        server.delayMs = 40;
        String url = server.put("/add/video.mp4", Phone.bytes(600_000, 6));
        // The clipboard URL is what the add dialog is expected to fill in, with the file name
        // taken from the URL's last segment.
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", url));
        AlertDialog dialog = openAddDialog();
        assertEquals(url, text(dialog, R.id.url));
        assertEquals("video.mp4", text(dialog, R.id.filename));

        // the neutral button opens it in a player
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
        assertEquals("video/*", opened.getType());

        ((EditText) dialog.findViewById(R.id.filename)).setText("mine.mp4");
        // The edited name replaces the one from the URL; the positive button closes the dialog and
        // starts the download.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        Phone.await("the new row", () -> "mine.mp4".equals(text(row(0), R.id.name)));
        server.delayMs = 0;
        Phone.awaitEnd("mine.mp4", 8);
    }

    @Test
    public void addDialogValidatesTheUrl() throws Exception {
        AlertDialog dialog = openAddDialog();
        assertEquals("", text(dialog, R.id.url));
        TextInputLayout urlLayout = (TextInputLayout) dialog.findViewById(R.id.urlInputLayout);
        String noUrl = Phone.app.getString(R.string.addDownloadDialogNoUrlErrorMsg);
        // Both the positive and the neutral button must refuse an empty URL, setting the error and
        // keeping the dialog open; the error is reset between them so the neutral button has to
        // set it anew.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL}) {
            dialog.getButton(button).performClick();
            assertEquals(noUrl, String.valueOf(urlLayout.getError()));
            assertTrue(dialog.isShowing());
            urlLayout.setError(null);
        }
        // Neither a player activity nor the download service was started by the refused clicks.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(Phone.app).peekNextStartedService());

        // typing clears the error; with no name the URL's file name is used
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) dialog.findViewById(R.id.url)).setText(server.put("/named/by-url.bin", Phone.bytes(5000, 7)));
        // Setting the URL text clears the error the click just set.
        assertNull(urlLayout.getError());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // With the name field left empty, the saved file is named by-url.bin after the URL.
        Phone.awaitEnd("by-url.bin", 8);
    }

    @Test
    public void m3u8UrlLoadsThePlaylistFirst() throws Exception {
        StringBuilder media = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
        // Two 20 000-byte segments, seg0.ts and seg1.ts, named relative to the playlist; low and
        // high serve the same media list.
        for (int i = 0; i < 2; i++) {
            server.put("/hls/seg" + i + ".ts", Phone.bytes(20_000, i));
            media.append("#EXTINF:10.0,\nseg").append(i).append(".ts\n");
        }
        server.put("/hls/low.m3u8", media + "#EXT-X-ENDLIST\n");
        server.put("/hls/high.m3u8", media + "#EXT-X-ENDLIST\n");
        String master = server.put("/hls/master.m3u8", "#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=400000,RESOLUTION=640x360\nlow.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720\nhigh.m3u8\n");

        // a name without ".m3u8" still gets the segments' folder
        submit("myshow", server.url("/hls/low.m3u8"));
        // The typed name gains .ts for the merged segments, giving myshow.ts.
        Phone.awaitEnd("myshow.ts", 8);

        submit("", master);
        // The stream list is a dialog without the add dialog's url field, so waiting for a latest
        // dialog lacking R.id.url waits for it to open.
        Phone.await("stream list", () -> ShadowDialog.getLatestDialog().findViewById(R.id.url) == null);
        AlertDialog streams = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = streams.getListView();
        assertEquals(ListView.CHOICE_MODE_SINGLE, choices.getChoiceMode());
        assertEquals(0, choices.getCheckedItemPosition());
        // 2 000 000 bits per second divided by 1 048 576 is 1.907, shown as 1.91, and 1280x720
        // gives 720p; dividing by 1 000 000 would show 2.00 instead.
        assertEquals("720p 1.91 Mbps", choices.getAdapter().getItem(1).toString());
        // Choosing a row only moves the check; the dialog stays open until the positive button
        // downloads high.m3u8, saved as high.ts.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        assertTrue(streams.isShowing());
        streams.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.awaitEnd("high.ts", 8);

        // A body that is not a playlist ends in the bad playlist toast.
        submit("", server.put("/hls/broken.m3u8", "not a playlist"));
        Phone.await("parse error", () -> Phone.app.getString(R.string.downloadErrorBadPlaylist).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bannersFollowTheStateTheyReport() throws Exception {
        View power = view.findViewById(R.id.messageContainer);
        View errors = view.findViewById(R.id.errorMessageContainer);
        // The power saving banner shows at the start; its close button hides it, and pause
        // followed by resume must not bring it back.
        assertEquals(Phone.app.getString(R.string.powerSavingOnMsg), text(power, R.id.msg));
        power.findViewById(R.id.cancelButton).performClick();
        screen.onPause();
        screen.onResume();
        assertEquals(View.GONE, power.getVisibility());

        assertEquals(View.GONE, errors.getVisibility());
        // With Wi-Fi off, starting a download brings up the no connection banner, and tapping it
        // opens the system settings.
        Phone.setWifi(false);
        new DownloadController().createAndStartDownload("net.bin", server.put("/net.bin", Phone.bytes(5000, 8)));
        Phone.await("no connection", () -> Phone.app.getString(R.string.noConnectionMsg).equals(text(errors, R.id.msg)));
        errors.performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // connected by mobile, downloads on Wi-Fi only
        Prefs.putString("downloadInterface", "ONLY_WIFI");
        // A connected mobile network under the Wi-Fi only pref switches the banner to the not
        // allowed message, whose tap opens Wi-Fi settings.
        shadowOf(Phone.app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Phone.await("not allowed", () -> Phone.app.getString(R.string.noDownloadConnectionMsg).equals(text(errors, R.id.msg)));
        errors.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // 10 percent and not charging shows battery low; 90 percent and charging then clears the
        // banner.
        Phone.battery(10, false);
        Phone.connectivityChanged(true);
        Phone.await("battery low", () -> Phone.app.getString(R.string.batteryLowMsg).equals(text(errors, R.id.msg)));
        Phone.battery(90, true);
        Phone.await("cleared", () -> errors.getVisibility() == View.GONE);

        TextView space = (TextView) view.findViewById(R.id.emptySpaceAmount);
        assertEquals("4 GB", space.getText().toString());
        // ShadowStatFs blocks are 4096 bytes, so 1 << 10 available blocks make 4 MiB, shown as 4
        // MB in the low space color.
        ShadowStatFs.registerStats(Phone.dir, 1 << 20, 1 << 10, 1 << 10);
        Phone.await("space low", () -> space.getCurrentTextColor() == ContextCompat.getColor(activity, R.color.spaceLowMsgColor));
        assertEquals("4 MB", space.getText().toString());
    }

    /**
     * Returns the newest dialog, which is the add dialog this click opened.
     */
    private AlertDialog openAddDialog() {
        view.findViewById(R.id.downloadAddButton).performClick();
        Phone.deliver();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Fills both fields of a fresh add dialog and submits it; an empty name leaves the naming to
     * the URL or playlist.
     */
    private void submit(String name, String url) {
        AlertDialog dialog = openAddDialog();
        ((EditText) dialog.findViewById(R.id.filename)).setText(name);
        ((EditText) dialog.findViewById(R.id.url)).setText(url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * getChildAt counts visible rows, so after a scroll row 0 is the top row on screen; it is null
     * before the list has drawn that row.
     */
    private View row(int position) {
        return list.getChildAt(position);
    }

    /**
     * False for a row not yet drawn, so waits may call it before the list fills.
     */
    private static boolean shown(View row, int id) {
        return row != null && row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * An empty string stands in for a missing row or view, so await conditions compare without
     * null checks.
     */
    private static String text(View parent, int id) {
        return parent == null || parent.findViewById(id) == null ? "" : ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Unlike the view version, a missing field here throws instead of returning an empty string.
     */
    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Compares the progress layer's color filter with an SRC_IN filter of the given color by
     * equals.
     */
    private void assertTint(int color, ProgressBar bar) {
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(activity, color), PorterDuff.Mode.SRC_IN),
                ((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress).getColorFilter());
    }
}
