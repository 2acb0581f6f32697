package valnonix.apps.vd.util;

/**
 * Phone numbers as tel: URIs and back.
 */
public final class TelUri {
    private static final String SCHEME = "tel:";

    private TelUri() {}

    public static String toTelUri(String number) {
        // The number goes in as given, without encoding.
        return SCHEME + number;
    }

    /**
     * A text without the scheme comes back as it is.
     */
    public static String fromTelUri(String uri) {
        // Case-sensitive: "TEL:123" comes back whole.
        return uri.startsWith(SCHEME) ? uri.substring(SCHEME.length()) : uri;
    }
}
