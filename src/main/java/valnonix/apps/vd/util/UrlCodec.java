/*
 * Encodes and decodes application/x-www-form-urlencoded text in UTF-8, so a space becomes "+" and
 * "+" decodes back to a space.
 */
package valnonix.apps.vd.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlCodec {
    private static final String TAG = "bb";

    private UrlCodec() {}

    public static String encode(String str) throws UnsupportedEncodingException {
        return URLEncoder.encode(str, "UTF-8");
    }

    public static String decode(String str) throws UnsupportedEncodingException {
        return URLDecoder.decode(str, "UTF-8");
    }

    public static String decodeSafely(String str) {
        try {
            return decode(str);
        } catch (Exception unused) {
            // Input that does not decode, such as a "%" not followed by two hex digits, comes back
            // unchanged.
            return str;
        }
    }
}
