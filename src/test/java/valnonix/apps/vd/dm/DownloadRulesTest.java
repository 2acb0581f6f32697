/*
 * Checks the rules the download jobs follow, each through the same DownloadController, Phone and
 * TestServer path as the job tests. These cover how many downloads run at once, the error code
 * each kind of failure ends with, and when a paused ranged download may resume. They also cover a
 * server that cuts a segment short or refuses ranges. Most tests start several downloads before
 * awaiting any, so the checks also run while downloads wait in the queue.
 */
package valnonix.apps.vd.dm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import valnonix.apps.vd.dm.model.DownloadRecord;

/**
 * The rules the download jobs rest on: the queue limit, the error codes of failures, the checks
 * before a ranged download resumes, playlist errors, and a server that stops honouring ranges.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest extends DownloadTestBase {
    @Test
    public void atMostTwoDownloadsRunAndTheOldestWaitingGoesNext() throws Exception {
        // The delay keeps all three running long enough to see the queue: once q2 runs, q1 must
        // still run and q3 must wait.
        server.delayMs = 30;
        for (String name : new String[]{"q1.bin", "q2.bin", "q3.bin"}) {
            new DownloadController().createAndStartDownload(name, server.put("/plain/" + name, Phone.bytes(600_000, name.hashCode())));
        }
        Phone.awaitRunning("q2.bin", 1);
        assertTrue(Phone.stored("q1.bin").isRunning());
        assertTrue(Phone.stored("q3.bin").isPending());

        server.delayMs = 0;
        for (String name : new String[]{"q1.bin", "q2.bin", "q3.bin"}) {
            Phone.awaitEnd(name, 8);
        }
    }

    @Test
    public void failuresEndWithTheirErrorCodes() throws Exception {
        // Only 10 of 100 blocks are free in the downloads folder, so the 2,000,000-byte huge.bin
        // is expected to end with 1006.
        ShadowStatFs.registerStats(Phone.dir, 100, 10, 10);
        server.codes.put("/broken.bin", 500);
        server.put("/broken.bin", "x");
        server.put("/huge.bin", Phone.bytes(2_000_000, 15));
        server.put("/bad.m3u8", "<html>not a playlist</html>");
        server.put("/locked.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-KEY:METHOD=AES-128,URI=\"key\"\n"
                + "#EXTINF:10.0,\nseg.ts\n#EXT-X-ENDLIST\n");
        server.put("/seg.ts", "segment");
        // Each row gives the file name, the source and the expected error code; gone.bin and
        // missing.m3u8 were never put on the server.
        String[][] cases = {{"gone.bin", server.url("/gone.bin"), "2002"}, {"broken.bin", server.url("/broken.bin"), "1002"},
                {"huge.bin", server.url("/huge.bin"), "1006"}, {"odd.bin", "data:text/plain", "2010"},
                {"bad.m3u8", server.url("/bad.m3u8"), "2012"}, {"missing.m3u8", server.url("/missing.m3u8"), "2002"},
                {"locked.m3u8", server.url("/locked.m3u8"), "2008"}};
        for (String[] c : cases) {
            new DownloadController().createAndStartDownload(c[0], c[1]);
        }
        for (String[] c : cases) {
            // The file name is the assertion message, so a failure shows which row broke.
            assertEquals(c[0], Integer.parseInt(c[2]), Phone.awaitEnd(c[0], 16).getErrorCode());
        }
    }

    @Test
    public void rangedDownloadResumesOnlyOverItsFileAndTheSameRemoteSize() throws Exception {
        server.delayMs = 20;
        String deletedUrl = server.put("/deleted.bin", Phone.bytes(2_500_000, 16));
        String changedUrl = server.put("/changed.bin", Phone.bytes(2_500_000, 17));
        new DownloadController().createAndStartDownload("deleted.bin", deletedUrl);
        new DownloadController().createAndStartDownload("changed.bin", changedUrl);
        DownloadRecord deleted = Phone.awaitRunning("deleted.bin", 100_000);
        DownloadRecord changed = Phone.awaitRunning("changed.bin", 100_000);
        new DownloadController().pauseDownload(deleted);
        new DownloadController().pauseDownload(changed);
        Phone.awaitEnd("deleted.bin", 4);
        Phone.awaitEnd("changed.bin", 4);

        server.delayMs = 0;
        // One download loses its local file and the other's remote file grows from 2,500,000 to
        // 2,600,000 bytes before both resume.
        assertTrue(new File(Phone.dir, "deleted.bin").delete());
        server.put("/changed.bin", Phone.bytes(2_600_000, 17));
        new DownloadController().resumeDownload(deleted);
        new DownloadController().resumeDownload(changed);

        // The resume check must refuse both: the deleted file ends with 2001 and the changed size
        // with 2003.
        assertEquals(2001, Phone.awaitEnd("deleted.bin", 16).getErrorCode());
        assertEquals(2003, Phone.awaitEnd("changed.bin", 16).getErrorCode());
    }

    @Test
    public void aServerThatStopsHonouringRangesShiftsNoBytes() throws Exception {
        // A segment broken off and then answered from byte zero cannot continue.
        server.put("/cut/a.ts", Phone.bytes(400_000, 18));
        // The server breaks off this segment after 100,000 bytes, and the retry gets bytes from
        // zero.
        server.cuts.put("/cut/a.ts", 100_000);
        String playlist = server.put("/cut/list.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\na.ts\n#EXT-X-ENDLIST\n");
        new DownloadController().createAndStartDownload("cut.m3u8", playlist);
        assertEquals(1008, Phone.awaitEnd("cut.m3u8", 16).getErrorCode());

        // A resumed download whose pieces are refused is fetched whole over one connection.
        byte[] big = Phone.bytes(3_000_000, 19);
        server.delayMs = 20;
        new DownloadController().createAndStartDownload("fallback.bin", server.put("/fallback.bin", big));
        new DownloadController().pauseDownload(Phone.awaitRunning("fallback.bin", 200_000));
        DownloadRecord paused = Phone.awaitEnd("fallback.bin", 4);
        server.delayMs = 0;
        // After the pause, every ranged request for this path is refused; the file must still end
        // up complete and byte for byte equal.
        server.refusedRanges.add("/fallback.bin");
        new DownloadController().resumeDownload(paused);
        Phone.awaitEnd("fallback.bin", 8);
        assertArrayEquals(big, Files.readAllBytes(new File(Phone.dir, "fallback.bin").toPath()));
    }
}
