package valnonix.apps.vd.util;

import android.net.Uri;

/**
 * Classifies URLs by the extension of their path (query and fragment left out) and names the file
 * a URL downloads to.
 */
public final class UrlUtils2 {
    /**
     * The name of a download whose URL path has no last segment; it has no extension, so the
     * download adds the one of the response's MIME type.
     */
    private static final String DEFAULT_FILE_NAME = "download";

    private UrlUtils2() {}

    /**
     * The decoded last segment of the URL path, e.g. "my video.mp4" for
     * "http://host/a/my%20video.mp4?x=1".
     */
    public static String resolveFileName(String url) {
        String name = FileUtils.getFileName(Uri.decode(UrlUtils.getPath2(url)));
        return name.length() > 0 ? name : DEFAULT_FILE_NAME;
    }

    public static boolean isM3u8Url(String url) {
        return FileTypes.isM3u8(UrlUtils.getFileExtension(url));
    }

    /**
     * Video (HLS playlists included) or audio.
     */
    public static boolean isMediaUrl(String url) {
        return FileTypes.isMedia(UrlUtils.getFileExtension(url));
    }

    public static boolean isVideoUrl(String url) {
        return FileTypes.getCategory(UrlUtils.getFileExtension(url)) == FileCategory.VIDEO;
    }

    public static boolean isAudioUrl(String url) {
        return FileTypes.getCategory(UrlUtils.getFileExtension(url)) == FileCategory.AUDIO;
    }
}
