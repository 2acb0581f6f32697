/*
 * Recognises data URIs, writes their decoded payload to a file and maps their media type to a file
 * extension. saveDataUri checks the form with isDataUri, picks base64 or percent decoding from the
 * header and hands the bytes to writeBytes. Any failure along that path is returned as false
 * rather than thrown.
 */
package valnonix.apps.vd.util;

import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.io.RandomAccessFile;

public class DataUriUtils {
    private static final String TAG = "i";

    private DataUriUtils() {}

    public static boolean isDataUri(String uri) {
        // 44 is ',': a comma must appear after the "data:" prefix, because the payload starts
        // right after it.
        return uri.startsWith("data:") && uri.indexOf(44, 5) != -1;
    }

    public static boolean saveDataUri(String dataUri, String fileName) {
        try {
            if (!isDataUri(dataUri)) {
                return false;
            }
            // The first comma ends the header; any later commas belong to the payload.
            int firstCommaPosition = dataUri.indexOf(44);
            String dataStr = dataUri.substring(firstCommaPosition + 1);
            int base64HeaderPosition = dataUri.indexOf(";base64");
            // ";base64" counts only inside the header, so its 7 characters must end at or before
            // the first comma, e.g. in "data:image/png;base64,AAA" it starts at 14 and ends at 21,
            // which is the comma.
            boolean base64 = base64HeaderPosition != -1 && base64HeaderPosition + 7 <= firstCommaPosition;
            // Base64 flag 0 is DEFAULT. Non-base64 payloads are percent-decoded and written as text
            // in the platform charset.
            byte[] data = base64 ? Base64.decode(dataStr, 0) : Uri.decode(dataStr).getBytes();
            return writeBytes(data, fileName);
        } catch (Exception unused) {
            return false;
        }
    }

    private static boolean writeBytes(byte[] data, String fileName) {
        RandomAccessFile f = null;
        try {
            // Opens the file for writing from offset 0, creating it if it does not exist.
            f = new RandomAccessFile(fileName, "rw");
            f.write(data);
            // "rw" mode does not truncate: an old longer file's tail is cut off here.
            f.setLength(data.length);
        } catch (Exception unused) {
            return false;
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException ignored) {}
            }
        }
        // Reached only after both write and setLength succeed; a failure while closing still
        // counts as success.
        return true;
    }

    public static String getDataUriExtension(String uri) {
        // Accepts the media-type part with or without the "data:" prefix.
        int start = uri.startsWith("data:") ? 5 : 0;
        int end = uri.indexOf(';', start);
        int comma = uri.indexOf(',', start);
        // A ';' after the comma belongs to the payload, not to the media type.
        if (end == -1 || (comma != -1 && comma < end)) {
            end = comma;
        }
        // An empty media type or no delimiter at all falls back to text/plain, e.g. "data:,hello"
        // ends at the comma at 5, which equals start, and so yields "txt".
        String mimeType = (end == -1 || start == end) ? "text/plain" : uri.substring(start, end);
        // MimeTypeMap returns null for a media type it does not know.
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }
}
