/*
 * Runs each job of the download engine from start to finish on disk. DownloadController sends
 * intents, Phone.deliver hands them to one DownloadService, and the service fetches from the
 * TestServer rule on 127.0.0.1. Each test shapes the server through its delayMs, codes, cuts and
 * refusedRanges, then reads its request log or rangedBytes. It polls with Phone.awaitRunning and
 * Phone.awaitEnd, which also keep delivering intents and running the main looper. The base class
 * starts each test from a fresh phone, with a downloads folder, Wi-Fi and storage permission
 * already set.
 */
package valnonix.apps.vd.dm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.db.dao.DownloadDao;
import valnonix.apps.vd.dm.job.OnBatteryChargedJobService;
import valnonix.apps.vd.dm.job.OnConnectionAvailableJob;
import valnonix.apps.vd.dm.model.DownloadRecord;
import valnonix.apps.vd.settings.Settings;

/**
 * The jobs of the download engine, each through DownloadController → intent → DownloadService
 * against a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest extends DownloadTestBase {
    @Test
    public void addByUrlAndNameEndsOnDiskFinishedNotifiedAndScanned() throws Exception {
        // Phone.bytes fills the array from a Random with a fixed seed, so each test serves the
        // same content on every run.
        byte[] body = Phone.bytes(300_000, 1);
        String url = server.put("/files/movie.mp4", body);

        // The file is saved under the given name, clip.mp4, not under the name in the URL.
        new DownloadController().createAndStartDownload("clip.mp4", url);

        DownloadRecord record = Phone.awaitEnd("clip.mp4", 8);
        File file = new File(Phone.dir, "clip.mp4");
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // The finished notification is looked up by the record id plus 2000.
        Notification finished = shadowOf(Phone.app.getSystemService(NotificationManager.class))
                .getNotification((int) record.getId() + 2000);
        assertEquals("clip.mp4", finished.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
    }

    @Test
    public void singleConnectionAndRangedDownloadsComplete() throws Exception {
        byte[] small = Phone.bytes(50_000, 2);
        byte[] big = Phone.bytes(3_500_000, 3);
        // startDownloadByUrl gets no name, so the file is checked under the last part of the URL,
        // small.bin.
        new DownloadController().startDownloadByUrl(server.put("/nolen/small.bin", small));
        // The limit is set after the first download and before the big one, so it takes effect for
        // big.bin.
        Settings.setMaxConnections(3);
        new DownloadController().createAndStartDownload("big.bin", server.put("/big.bin", big));

        Phone.awaitEnd("small.bin", 8);
        Phone.awaitEnd("big.bin", 8);
        assertArrayEquals(small, Files.readAllBytes(new File(Phone.dir, "small.bin").toPath()));
        assertArrayEquals(big, Files.readAllBytes(new File(Phone.dir, "big.bin").toPath()));
        // 3.5 MB asks for four 1 MiB pieces, capped at three connections
        long pieceSize = big.length / 3;
        assertTrue(server.log.contains("/big.bin bytes=0-" + (pieceSize - 1)));
        assertTrue(server.log.contains("/big.bin bytes=" + pieceSize + "-" + (2 * pieceSize - 1)));
        assertTrue(server.log.contains("/big.bin bytes=" + 2 * pieceSize + "-" + (3 * pieceSize - 1)));
    }

    @Test
    public void dataUriIsSavedAsFile() throws Exception {
        // A data URI needs no server; its payload is written as the file itself.
        new DownloadController().createAndStartDownload("note.txt", "data:text/plain;base64,SGVsbG8gd29ybGQ=");

        Phone.awaitEnd("note.txt", 8);
        assertEquals("Hello world", new String(Files.readAllBytes(new File(Phone.dir, "note.txt").toPath())));
    }

    @Test
    public void hlsSegmentsAreMergedAndMasterPlaylistFails() throws Exception {
        byte[][] segments = {Phone.bytes(40_000, 4), Phone.bytes(30_000, 5), Phone.bytes(20_000, 6)};
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
        for (int i = 0; i < segments.length; i++) {
            server.put("/hls/seg" + i + ".ts", segments[i]);
            playlist.append("#EXTINF:10.0,\nseg").append(i).append(".ts\n");
        }
        String media = server.put("/hls/media.m3u8", playlist.append("#EXT-X-ENDLIST\n").toString());
        String master = server.put("/hls/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nmedia.m3u8\n");

        // Both playlists are started before either is awaited, so they run side by side.
        new DownloadController().createAndStartDownload("show.m3u8", media);
        new DownloadController().createAndStartDownload("multi.m3u8", master);

        // The media playlist's download ends under the name show.ts, its three segments joined in
        // playlist order; no show.m3u8 file is left behind.
        Phone.awaitEnd("show.ts", 8);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] segment : segments) {
            all.write(segment);
        }
        assertArrayEquals(all.toByteArray(), Files.readAllBytes(new File(Phone.dir, "show.ts").toPath()));
        assertFalse(new File(Phone.dir, "show.m3u8").exists());
        // The master playlist only lists a variant stream, and its record is expected to end with
        // error code 2007.
        assertEquals(2007, Phone.awaitEnd("multi.m3u8", 16).getErrorCode());
    }

    @Test
    public void pausedRangedDownloadResumesFromTheBytesItHas() throws Exception {
        byte[] big = Phone.bytes(3_000_000, 7);
        // The 20 ms server delay keeps the download running long enough to pause it after at least
        // 200,000 bytes.
        server.delayMs = 20;
        new DownloadController().createAndStartDownload("paused.bin", server.put("/paused.bin", big));
        DownloadRecord running = Phone.awaitRunning("paused.bin", 200_000);

        new DownloadController().pauseDownload(running);
        DownloadRecord paused = Phone.awaitEnd("paused.bin", 4);
        // as the list shows it
        assertEquals(big.length, Phone.stored("paused.bin").getTotalBytes());
        assertEquals(paused.getDownloadedBytes(), Phone.stored("paused.bin").getDownloadedBytes());
        server.delayMs = 0;
        // The counter is zeroed so that only bytes served after the resume are counted.
        server.rangedBytes.set(0);
        new DownloadController().resumeDownload(paused);

        Phone.awaitEnd("paused.bin", 8);
        assertArrayEquals(big, Files.readAllBytes(new File(Phone.dir, "paused.bin").toPath()));
        assertTrue(paused.getDownloadedBytes() > 0);
        // The resume must fetch only what was missing: with 600,000 bytes held at the pause, the
        // server would serve exactly 2,400,000 ranged bytes.
        assertEquals(big.length - paused.getDownloadedBytes(), server.rangedBytes.get());
    }

    @Test
    public void cancelRemovesTheFilesAndRestartStartsAnew() throws Exception {
        server.delayMs = 50;
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
        for (int i = 0; i < 4; i++) {
            server.put("/slow/seg" + i + ".ts", Phone.bytes(400_000, i));
            playlist.append("#EXTINF:10.0,\nseg").append(i).append(".ts\n");
        }
        String url = server.put("/slow/list.m3u8", playlist.append("#EXT-X-ENDLIST\n").toString());
        new DownloadController().createAndStartDownload("cancelled.m3u8", url);
        File folder = new File(Phone.dir, "cancelled.m3u8");
        // Segments land in a folder named after the playlist; waiting for 1.ts to have bytes means
        // the cancel arrives mid-download.
        Phone.await("segments on disk", () -> new File(folder, "1.ts").length() > 0);

        new DownloadController().cancelDownload(Phone.stored("cancelled.m3u8"));
        // Cancelling must remove both the stored record and the whole segment folder.
        Phone.await("download removed", () -> Phone.stored("cancelled.m3u8") == null && !folder.exists());

        server.delayMs = 0;
        // The first attempt gets a 404; once the codes are cleared, restartDownload must start
        // over under a new record id and fetch the whole file.
        server.codes.put("/later.bin", 404);
        String later = server.put("/later.bin", Phone.bytes(1000, 8));
        new DownloadController().createAndStartDownload("later.bin", later);
        DownloadRecord failed = Phone.awaitEnd("later.bin", 16);
        server.codes.clear();
        new DownloadController().restartDownload(failed);
        DownloadRecord restarted = Phone.awaitEnd("later.bin", 8);
        assertTrue(restarted.getId() != failed.getId());
        assertArrayEquals(server.files.get("/later.bin"), Files.readAllBytes(new File(Phone.dir, "later.bin").toPath()));
    }

    @Test
    public void lostNetworkStopsWith2004AndItsReturnStartsAgain() throws Exception {
        byte[] big = Phone.bytes(2_500_000, 9);
        server.delayMs = 20;
        new DownloadController().createAndStartDownload("net.bin", server.put("/net.bin", big));
        Phone.awaitRunning("net.bin", 100_000);

        // Wi-Fi goes off and the connectivity broadcast is sent, as the system would after the
        // change.
        Phone.connectivityChanged(false);
        assertEquals(2004, Phone.awaitEnd("net.bin", 16).getErrorCode());
        // A pending OnConnectionAvailableJob is expected, and turning the network back on must
        // finish the download.
        assertNotNull(Phone.app.getSystemService(JobScheduler.class).getPendingJob(OnConnectionAvailableJob.getJobId()));

        server.delayMs = 0;
        Phone.connectivityChanged(true);
        Phone.awaitEnd("net.bin", 8);
        assertArrayEquals(big, Files.readAllBytes(new File(Phone.dir, "net.bin").toPath()));
    }

    @Test
    public void lowBatteryUnpluggedWaitsWith2005UntilCharging() throws Exception {
        // At 10 percent and unplugged, the download must wait with isError2005 set and leave a job
        // that requires charging.
        Phone.battery(10, false);
        new DownloadController().createAndStartDownload("battery.bin", server.put("/battery.bin", Phone.bytes(5000, 10)));
        Phone.await("download waiting", () -> Phone.stored("battery.bin") != null && Phone.stored("battery.bin").isError2005());
        JobInfo job = Phone.app.getSystemService(JobScheduler.class).getPendingJob(OnBatteryChargedJobService.getJobId());
        assertTrue(job.isRequireCharging());

        // The sticky battery broadcast now reports charging, and the waiting download must finish.
        Phone.battery(10, true);
        Phone.awaitEnd("battery.bin", 8);
    }

    @Test
    public void downloadsLeftByADeadProcessAreRestoredAtAppStart() throws Exception {
        DownloadDao dao = AppRepositories.getDownloadDao();
        DownloadRecord running = new DownloadRecord(new File(Phone.dir, "a.bin").getPath(), server.put("/a.bin", Phone.bytes(7000, 11)));
        // Inserting the record directly and setting status 2 leaves it as a dead process would
        // have, with no service running it.
        dao.insert(running);
        dao.updateStatus(running.getId(), 2);
        restartProcess();
        Phone.awaitEnd("a.bin", 8);

        // This record gets no status update, so it is restored from the state it was inserted
        // with.
        AppRepositories.getDownloadDao().insert(new DownloadRecord(new File(Phone.dir, "b.bin").getPath(), server.put("/b.bin", Phone.bytes(8000, 12))));
        restartProcess();
        Phone.awaitEnd("b.bin", 8);
        assertArrayEquals(server.files.get("/b.bin"), Files.readAllBytes(new File(Phone.dir, "b.bin").toPath()));
    }

    /** A new process: the stores load what the dead one left in the database. */
    private static void restartProcess() throws Exception {
        Phone.flushDatabase();
        Phone.forgetSingletons();
        // The service is dropped so deliver builds a new DownloadService for the intents the new
        // onCreate starts.
        Phone.service = null;
        // Running onCreate again does the app's start work against the database the dead process
        // left.
        Phone.app.onCreate();
        Phone.deliver();
    }

    @Test
    public void progressForegroundFinishAndErrorNotifications() throws Exception {
        NotificationManager manager = Phone.app.getSystemService(NotificationManager.class);
        server.delayMs = 20;
        new DownloadController().createAndStartDownload("watched.bin", server.put("/watched.bin", Phone.bytes(2_000_000, 13)));
        // The progress notification uses the record id plus 1000, and the service runs in the
        // foreground under id 500.
        long id = Phone.awaitRunning("watched.bin", 1).getId();
        Phone.await("progress shown", () -> {
            Notification progress = shadowOf(manager).getNotification((int) id + 1000);
            return progress != null && progress.extras.getInt(Notification.EXTRA_PROGRESS) > 0;
        });
        assertEquals(500, shadowOf(Phone.service.get()).getLastForegroundNotificationId());

        server.delayMs = 0;
        Phone.awaitEnd("watched.bin", 8);
        // Once finished, the progress notification is removed and the finished one at id plus 2000
        // takes its place.
        assertNull(shadowOf(manager).getNotification((int) id + 1000));
        assertNotNull(shadowOf(manager).getNotification((int) id + 2000));

        // Nothing is put at /missing.bin, so the error notification posted at id plus 2000 must
        // carry the not-found text.
        new DownloadController().createAndStartDownload("missing.bin", server.url("/missing.bin"));
        long failed = Phone.awaitEnd("missing.bin", 16).getId();
        Notification error = shadowOf(manager).getNotification((int) failed + 2000);
        assertEquals("Download failed: file not found on the server", error.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void repliesAndFinishReachTheScreensReceivers() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        BroadcastReceiver screens = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // as DownloadResponseReceiver and DownloadReceiver read them
                String status = intent.getStringExtra("RESPONSE_STATUS_PARAM");
                heard.add(DownloadActions.parseAction(intent.getAction()) + (status == null ? "" : " " + DownloadActions.parseStatus(status)));
            }
        };
        // One receiver listens for the pause and resume replies and the state-change broadcast, as
        // the screens do.
        for (String action : new String[]{DownloadActions.PAUSE_DOWNLOAD_RESP_ACTION, DownloadActions.RESUME_DOWNLOAD_RESP_ACTION,
                DownloadActions.DOWNLOAD_STATE_CHANGED_ACTION}) {
            Phone.app.registerReceiver(screens, new IntentFilter(action));
        }
        server.delayMs = 20;
        new DownloadController().createAndStartDownload("plain.bin", server.put("/plain/file.bin", Phone.bytes(1_500_000, 14)));
        DownloadRecord running = Phone.awaitRunning("plain.bin", 1);

        // Pause and resume are sent straight after one another against the plain file; the
        // expected replies say pause is not supported and resume fails.
        new DownloadController().pauseDownload(running);
        new DownloadController().resumeDownload(running);
        server.delayMs = 0;
        Phone.awaitEnd("plain.bin", 8);
        // One more deliver runs the main looper, so every broadcast has reached the receiver
        // before the list is compared.
        Phone.deliver();

        assertEquals(Arrays.asList("PAUSE_DOWNLOAD_RESP PAUSE_NOT_SUPPORTED", "RESUME_DOWNLOAD_RESP NOK", "DOWNLOAD_FINISHED_IND"), heard);
    }
}
