/*
 * Parses an "abp:subscribe" link into an AdBlockSubscription. It finds the title, location,
 * requiresTitle and requiresLocation keys and reads each value up to the next '&'; any other
 * string yields an empty subscription.
 */
package valnonix.apps.vd.adblock;

import valnonix.apps.vd.util.UrlCodec;

public final class SubscriptionParser {
    public static AdBlockSubscription parse(String url) {
        if (url.startsWith("abp:subscribe")) {
            String title = "";
            int startIndex = url.indexOf("title=");
            if (startIndex != -1) {
                // The offsets 6, 9, 14 and 17 are the lengths of each key text including '=', so
                // reading starts at the value; a missing key leaves "".
                title = readValue(url, startIndex + 6);
            }

            String location = "";
            startIndex = url.indexOf("location=");
            if (startIndex != -1) {
                location = readValue(url, startIndex + 9);
            }

            String requiresTitle = "";
            startIndex = url.indexOf("requiresTitle=");
            if (startIndex != -1) {
                requiresTitle = readValue(url, startIndex + 14);
            }

            String requiresLocation = "";
            startIndex = url.indexOf("requiresLocation=");
            if (startIndex != -1) {
                requiresLocation = readValue(url, startIndex + 17);
            }

            return new AdBlockSubscription(title, location, requiresTitle, requiresLocation);
        } else {
            return new AdBlockSubscription();
        }
    }

    /**
     * Example: for "abp:subscribe?location=a%2Fb&title=T", the value after "location=" ends at '&'
     * as "a%2Fb". For title no '&' follows, so "T" runs to the end. Each value then goes through
     * UrlCodec.decodeSafely.
     */
    private static String readValue(String text, int startIndex) {
        int endIndex = text.indexOf('&', startIndex);
        String result = endIndex != -1 ? text.substring(startIndex, endIndex) : text.substring(startIndex);
        return UrlCodec.decodeSafely(result);
    }
}
