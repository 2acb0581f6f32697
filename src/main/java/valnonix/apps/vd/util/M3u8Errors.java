package valnonix.apps.vd.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import valnonix.apps.vd.playlist.PlaylistError;

/**
 * Playlist load errors as download error codes and messages.
 */
public final class M3u8Errors {

    private static final String TAG = "M3u8Errors";

    private M3u8Errors() {}

    public static void logParseError(String url, PlaylistError error) {
        Log.w(TAG, "Playlist " + url + " not loaded: " + error);
    }

    /**
     * A missing playlist is the HTTP 404 error, an unreachable one the network error that waits
     * for a connection; an unreadable one has its own code, 2012.
     */
    public static int toErrorCode(PlaylistError error) {
        // A null error throws NullPointerException here; every other value, including ones added
        // later, falls to 2012.
        switch (error) {
            case FILE_NOT_FOUND: return 2002;
            case CANT_CONNECT: return 2004;
            default: return 2012;
        }
    }

    public static void showParseError(Activity activity, String url, PlaylistError error) {
        logParseError(url, error);
        // The toast shows the same text as a download that failed with this code.
        Toast.makeText(activity, DownloadErrors.getErrorMessage(toErrorCode(error)), Toast.LENGTH_LONG).show();
    }
}
