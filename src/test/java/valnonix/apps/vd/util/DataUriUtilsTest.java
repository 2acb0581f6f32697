package valnonix.apps.vd.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data: URI rules the download of a data: link rests on. */
@RunWith(RobolectricTestRunner.class)
public class DataUriUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savesBase64AndPlainPayloadsAndRefusesOthers() throws Exception {
        File png = folder.newFile("a.bin");
        assertTrue(DataUriUtils.saveDataUri("data:application/octet-stream;base64,AAEC/w==", png.getPath()));
        assertArrayEquals(new byte[]{0, 1, 2, (byte) 0xff}, Files.readAllBytes(png.toPath()));

        // ";base64" after the comma is payload, not the header flag.
        File text = folder.newFile("a.txt");
        // Percent escapes are decoded: %20 becomes a space.
        assertTrue(DataUriUtils.saveDataUri("data:text/plain,x%20;base64", text.getPath()));
        assertArrayEquals("x ;base64".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(text.toPath()));

        // A longer file saved before is replaced whole, not overwritten in front.
        assertTrue(DataUriUtils.saveDataUri("data:text/plain,y", text.getPath()));
        assertArrayEquals("y".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(text.toPath()));

        // Without a comma there is no payload; a link that is not data: is refused even with a
        // comma.
        assertFalse(DataUriUtils.saveDataUri("data:text/plain", folder.newFile().getPath()));
        assertFalse(DataUriUtils.saveDataUri("http://host/a,b", folder.newFile().getPath()));
    }
}
