package valnonix.apps.vd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** URL classification, download file names and file kinds, which spotting and downloading media rest on. */
@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void classifiesByThePathExtensionOnly() {
        // The case is ignored, and the query is not part of the path, so the "a.mp4" in the token
        // does not count.
        assertTrue(UrlUtils.isM3u8Url("https://cdn.test/live/Index.M3U8?token=a.mp4"));
        // ".m3u8" in a folder name does not count; only the last segment's extension does.
        assertFalse(UrlUtils.isM3u8Url("https://cdn.test/live.m3u8/index"));
        // HLS playlists count as video: the page scripts prefer other video, then take them.
        assertTrue(UrlUtils.isVideoUrl("http://h/a/b.m3u8"));
        // The fragment is dropped before the extension is read.
        assertTrue(UrlUtils.isVideoUrl("http://h/clip.webm#t=3"));
        assertFalse(UrlUtils.isVideoUrl("http://h/song.mp3"));
        assertTrue(UrlUtils.isAudioUrl("http://h/song.mp3"));
        assertTrue(UrlUtils.isMediaUrl("http://h/song.mp3"));
        assertFalse(UrlUtils.isMediaUrl("http://h/logo.png"));
        assertFalse(UrlUtils.isMediaUrl("http://h/"));
        // A string that does not parse as a URL is never media, even with a media extension.
        assertFalse(UrlUtils.isMediaUrl("not a url.mp4"));
        assertTrue(DataUriUtils.isDataUri("data:video/mp4;base64,AAAA"));
        // Only a leading "data:" makes a data URI; the same text inside a path does not.
        assertFalse(DataUriUtils.isDataUri("http://h/data:,x"));
    }

    @Test
    public void extensionOfAUrlIsNeverNull() {
        assertEquals("ts", UrlUtils.getFileExtension("http://h/seg/1.ts?x=1.mp4"));
        // The last dot sits in a folder name: no extension (StringUtils.findExtensionStart).
        assertEquals("", UrlUtils.getFileExtension("http://h/v1.2/seg"));
        assertEquals("", UrlUtils.getFileExtension("garbage"));
        // The "-x" after the extension's letters is not part of it.
        assertEquals("mp4", UrlUtils.getFileExtension("http://h/a.mp4-x"));
    }

    @Test
    public void fileNameIsTheDecodedLastPathSegment() {
        assertEquals("my clip.mp4", UrlUtils.resolveFileName("http://h/a/my%20clip.mp4?q=1#f"));
        // A trailing slash names the file after the last folder.
        assertEquals("videos", UrlUtils.resolveFileName("http://h/videos/"));
        // Nothing to name it by: a name without extension, so the download adds the MIME one.
        assertEquals("download", UrlUtils.resolveFileName("http://h/"));
        // A data URI has no path to name it by, so it gets the fallback name.
        assertEquals("download", UrlUtils.resolveFileName("data:text/plain,x"));
        // An encoded slash does not make a folder.
        assertEquals("b.mp4", UrlUtils.resolveFileName("http://h/a%2Fb.mp4"));
    }

    @Test
    public void fileKindsIgnoreCase() {
        assertEquals(FileCategory.IMAGE, FileTypes.getCategory("JPG"));
        assertEquals(FileCategory.VIDEO, FileTypes.getCategory("ts"));
        assertEquals(FileCategory.AUDIO, FileTypes.getCategory("Flac"));
        assertEquals(FileCategory.OTHER, FileTypes.getCategory("html"));
        assertEquals(FileCategory.OTHER, FileTypes.getCategory(""));
        // A null or empty extension falls to OTHER instead of throwing.
        assertEquals(FileCategory.OTHER, FileTypes.getCategory(null));
        assertFalse(FileTypes.isMedia("png"));
        assertTrue(FileTypes.isImage("webp"));
        assertTrue(FileTypes.isArchive("ZIP"));
        assertFalse(FileTypes.isArchive("mp4"));
        assertTrue(FileTypes.isM3u8("M3U8"));
        assertTrue(FileTypes.isTs("TS"));
        // The whole extension must match: "tsx" is not "ts".
        assertFalse(FileTypes.isTs("tsx"));
    }
}
