/*
 * Checks FileUtils on name and path strings, and on a TemporaryFolder that JUnit creates fresh for
 * each test and deletes afterwards. The string cases fix where an extension starts, how trailing
 * separators and the root are treated, and that directory containment compares whole path
 * segments. The folder cases check that unique names step past both files and folders. They also
 * check that listing, sizing, renaming and deleting behave on missing paths and on a nested tree.
 */
package valnonix.apps.vd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import valnonix.apps.vd.fileops.FileDeleter;

/** The file name and path rules that downloads, the file browser and the storage volumes rest on. */
public class FileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void extensionIsTheTextAfterTheLastDotOfTheName() {
        // The dot in the folder a.b is ignored: only a dot in the last segment counts.
        assertEquals("mp4", FileUtils.getExtension("/dl/a.b/clip.mp4"));
        assertEquals("", FileUtils.getExtension("/dl/a.b/clip"));
        // A leading dot marks a hidden file, so the merged HLS file of ".x.m3u8" is "x.ts".
        assertEquals("", FileUtils.getExtension(".hidden"));
        // getBaseName drops only the final extension, and the leading dot stays part of the name,
        // so ".x.m3u8" gives ".x".
        assertEquals(".x", FileUtils.getBaseName("/dl/.x.m3u8"));
        assertEquals("clip", FileUtils.getBaseName("/dl/clip.tar"));
        assertFalse(FileUtils.hasExtension("/dl/video"));
        // A URL keeps its query in the name.
        assertEquals("seg.ts?t=1", FileUtils.getFileName("http://host/hls/seg.ts?t=1"));
        // A trailing separator is ignored when taking the name, and the root alone has no name,
        // giving an empty string.
        assertEquals("sd", FileUtils.getFileName("/mnt/sd/"));
        assertEquals("", FileUtils.getFileName("/"));
    }

    @Test
    public void uniqueFileNumbersTakenNamesBeforeTheExtension() throws IOException {
        String dir = folder.getRoot().getPath();
        assertEquals(new File(dir, "a.mp4"), FileUtils.getUniqueFile(dir, "a.mp4"));
        folder.newFile("a.mp4");
        folder.newFolder("a-1.mp4");
        // a.mp4 is taken by a file and a-1.mp4 by a folder, so the first free number is 2: an
        // existing entry of either kind blocks a name.
        assertEquals(new File(dir, "a-2.mp4"), FileUtils.getUniqueFile(dir, "a.mp4"));
        folder.newFile("noext");
        // Without an extension the number goes at the very end of the name.
        assertEquals(new File(dir, "noext-1"), FileUtils.getUniqueFile(dir, "noext"));
        // A folder that does not exist yet has every name free.
        assertEquals(new File(dir + "/new", "a.mp4"), FileUtils.getUniqueFile(dir + "/new", "a.mp4"));
    }

    @Test
    public void pathsCompareWholeSegments() {
        assertTrue(FileUtils.isSameOrSubDirectory(new File("/mnt/sd/x/y"), new File("/mnt/sd")));
        assertTrue(FileUtils.isSameOrSubDirectory(new File("/mnt/sd/"), new File("/mnt/sd")));
        // "/mnt/sd2" starts with the text "/mnt/sd" but is a different segment, so it does not
        // count as inside /mnt/sd.
        assertFalse(FileUtils.isSameOrSubDirectory(new File("/mnt/sd2/x"), new File("/mnt/sd")));
        assertTrue(FileUtils.isSameOrSubDirectory(new File("/mnt"), new File("/")));
        // The trailing separator is dropped before the parent is taken, and a top-level folder's
        // parent is the root.
        assertEquals("/mnt", FileUtils.getParentPath("/mnt/sd/"));
        assertEquals("/", FileUtils.getParentPath("/mnt"));
        assertTrue(FileUtils.isRoot("/"));
        assertFalse(FileUtils.isRoot("/mnt"));
        assertEquals("/mnt/", FileUtils.withTrailingSeparator("/mnt"));
        // The root already ends in a separator and comes back unchanged, not as "//".
        assertEquals("/", FileUtils.withTrailingSeparator("/"));
    }

    @Test
    public void folderOperationsFailSafely() throws IOException {
        File missing = new File(folder.getRoot(), "missing");
        // A missing folder lists as empty and a missing file has size 0, without null or an
        // exception; rename, by contrast, must throw.
        assertTrue(FileUtils.listFiles(missing.getPath()).isEmpty());
        assertEquals(0, FileUtils.getFileSize(missing.getPath()));
        try {
            FileUtils.rename(missing, new File(folder.getRoot(), "other"));
            fail("renaming a missing file must throw");
        } catch (IOException expected) {
        }

        File tree = folder.newFolder("clip.m3u8");
        assertTrue(new File(tree, "sub").mkdir());
        assertTrue(new File(tree, "1.ts").createNewFile());
        assertTrue(new File(tree, "sub/2.ts").createNewFile());
        assertEquals(2, FileUtils.listFiles(tree.getPath()).size());
        // FileDeleter takes a path here and a File below; afterwards exists() is false, so the
        // folder went with its nested folder and both files.
        new FileDeleter(tree.getPath()).delete();
        assertFalse(tree.exists());
        // Deleting what is gone does nothing.
        new FileDeleter(tree).delete();
    }
}
