/*
 * Reads single fields from a mailto URI with the platform MailTo parser, and each getter parses
 * the URI afresh. Parse failures and absent fields become an empty string or an empty array, so no
 * getter returns null.
 */
package valnonix.apps.vd.util;

import android.net.MailTo;

import java.util.Map;

public final class MailToUtils {

    public static String getTo(String uri) {
        try {
            MailTo m = MailTo.parse(uri);
            String address = m.getTo();
            return address != null ? address : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSubject(String uri) {
        try {
            MailTo m = MailTo.parse(uri);
            String subject = m.getSubject();
            return subject != null ? subject : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBody(String uri) {
        try {
            MailTo m = MailTo.parse(uri);
            String body = m.getBody();
            return body != null ? body : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String[] getCcAddresses(String uri) {
        return getHeaderAddresses(uri, "cc");
    }

    public static String[] getBccAddresses(String uri) {
        return getHeaderAddresses(uri, "bcc");
    }

    /**
     * Looks up the header by its lowercase key and splits on semicolons, e.g. "a@x;b@y" gives two
     * entries; spaces around the separators are not trimmed.
     */
    private static String[] getHeaderAddresses(String uri, String header) {
        try {
            MailTo m = MailTo.parse(uri);
            Map<String, String> headers = m.getHeaders();
            String value = headers.get(header);
            return value != null ? value.split(";") : new String[0];
        } catch (Exception e) {
            return new String[0];
        }
    }

}
