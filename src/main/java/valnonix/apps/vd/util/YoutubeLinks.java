package valnonix.apps.vd.util;

import android.content.Context;

import java.util.Locale;

import valnonix.apps.vd.adddownload.AddDownloadDialogs;

/**
 * YouTube pages are not opened in the browser: a dialog says they are not supported.
 */
public final class YoutubeLinks {

    private YoutubeLinks() {}

    /**
     * True for youtube.com, its subdomains (www., m., ...) and youtu.be.
     */
    public static boolean isYoutubeUrl(String url) {
        String host = UrlUtils.getHost(url).toLowerCase(Locale.US);
        // The ".youtube.com" suffix needs the dot, so "notyoutube.com" does not match.
        return host.equals("youtube.com") || host.endsWith(".youtube.com")
                || host.equals("youtu.be") || host.endsWith(".youtu.be");
    }

    public static void showDialog(Context context) {
        AddDownloadDialogs.createYoutubeNotSupportedDialog(context).show();
    }
}
