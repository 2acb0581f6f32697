/*
 * Most helpers parse with java.net.URL, which rejects schemes it has no handler for. On such input
 * getHost and getPath return an empty string, and getScheme falls back to the text before the
 * first colon. The media checks all go through getFileExtension and then the FileTypes lookups.
 * resolveUrl passes absolute candidates through untouched and resolves the rest against a page
 * URL.
 */
package valnonix.apps.vd.util;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Parses and rewrites URLs, classifies them by the extension of their path (query and fragment left
 * out) and names the file a URL downloads to.
 */
public final class UrlUtils {
    /**
     * The name of a download whose URL path has no last segment; it has no extension, so the
     * download adds the one of the response's MIME type.
     */
    private static final String DEFAULT_FILE_NAME = "download";

    private UrlUtils() {}

    public static boolean isHttpUrl(String url) {
        if (url.startsWith("http://")) {
            String scheme = getScheme(url);
            return (scheme != null && scheme.equals("http"));
        }
        return false;
    }

    public static boolean isHttpOrHttpsUrl(String url) {
        if (!isHttpUrl(url)) {
            String scheme;
            if (!(url.startsWith("https://") && (scheme = getScheme(url)) != null && scheme.equals("https"))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isAbsoluteUrl(String url) {
        try {
            // Absolute means the URI has a scheme; text that is not valid URI syntax, such as text
            // with spaces, counts as not absolute and goes to relative resolution.
            return new URI(url).isAbsolute();
        } catch (URISyntaxException e) {
            return false;
        }
    }

    public static String prependHttp(String url) {
        return "http://" + url;
    }

    public static String stripScheme(String url) {
        int index = url.indexOf("://");
        if (index != -1) {
            index += 3;
        } else {
            index = -1;
        }
        if (index == -1) {
            index = url.indexOf(':');
            if (index != -1) {
                index++;
            } else {
                index = -1;
            }
        }
        return url.substring(index == -1 ? 0 : index);
    }

    public static String getScheme(String url) {
        try {
            URL u = new URL(url);
            if (u.getProtocol() != null) {
                return u.getProtocol();
            }
        } catch (MalformedURLException ignored) {}
        int colonPosition = url.indexOf(':');
        if (colonPosition != -1) {
            if (!url.startsWith("://", colonPosition)) {
                return url.substring(0, colonPosition);
            }
        }
        return null;
    }

    /**
     * An empty scheme, as from ":foo", counts as none.
     */
    public static boolean hasScheme(String str) {
        String scheme = getScheme(str);
        return scheme != null && scheme.length() > 0;
    }

    public static String getHost(String addressString) {
        try {
            return new URL(addressString).getHost();
        } catch (MalformedURLException ignored) {
            return "";
        }
    }

    public static String getPath(String addressString) {
        try {
            return new URL(addressString).getPath();
        } catch (MalformedURLException ignored) {
            return "";
        }
    }

    /**
     * The extension starts where StringUtils.findExtensionStart places it, given the position
     * after the last dot, and ends at the first later character that is not a letter or digit; an
     * empty path, no dot or a -1 start all give "".
     */
    public static String getFileExtension(String url) {
        int dotPosition;
        int extensionEndPosition;
        String path = getPath(url);
        if (path.length() == 0) {
            return "";
        }
        int lastDotPos = path.lastIndexOf('.');
        if (lastDotPos != -1) {
            dotPosition = StringUtils.findExtensionStart(path, lastDotPos + 1);
        } else {
            dotPosition = -1;
        }
        if (dotPosition != -1) {
            int i = dotPosition + 1;
            // Scanning begins one past the start position, so the character at the start is always
            // kept.
            while (true) {
                if (i >= path.length()) {
                    extensionEndPosition = path.length();
                    break;
                } else if (!Character.isLetterOrDigit(path.charAt(i))) {
                    extensionEndPosition = i;
                    break;
                } else {
                    i++;
                }
            }
        } else {
            extensionEndPosition = -1;
        }
        return dotPosition != -1 ? path.substring(dotPosition, extensionEndPosition) : "";
    }

    public static String stripTrailingSlashes(String url) {
        return url.replaceAll("/+$", "");
    }

    private static String resolveRelativeUrl(String listingUrl, String candidateUrl) {
        try {
            URL contextURL = new URL(listingUrl);
            return new URL(contextURL, candidateUrl).toString();
        } catch (MalformedURLException e) {
            return "";
        }
    }

    public static String resolveUrl(String listingUrl, String candidateUrl) {
        if (isAbsoluteUrl(candidateUrl)) {
            return candidateUrl;
        }
        return resolveRelativeUrl(listingUrl, candidateUrl);
    }

    /**
     * The decoded last segment of the URL path, e.g. "my video.mp4" for
     * "http://host/a/my%20video.mp4?x=1".
     */
    public static String resolveFileName(String url) {
        // Uri.decode only undoes %-escapes, so a '+' in the path stays a '+', unlike with
        // UrlCodec.decode.
        String name = FileUtils.getFileName(Uri.decode(getPath(url)));
        return name.length() > 0 ? name : DEFAULT_FILE_NAME;
    }

    public static boolean isM3u8Url(String url) {
        return FileTypes.isM3u8(getFileExtension(url));
    }

    /**
     * Video (HLS playlists included) or audio.
     */
    public static boolean isMediaUrl(String url) {
        return FileTypes.isMedia(getFileExtension(url));
    }

    public static boolean isVideoUrl(String url) {
        return FileTypes.getCategory(getFileExtension(url)) == FileCategory.VIDEO;
    }

    public static boolean isAudioUrl(String url) {
        return FileTypes.getCategory(getFileExtension(url)) == FileCategory.AUDIO;
    }
}
