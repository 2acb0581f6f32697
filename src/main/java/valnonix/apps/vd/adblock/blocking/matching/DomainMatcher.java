package valnonix.apps.vd.adblock.blocking.matching;

/**
 * Domain comparison of the blocking rules.
 */
public final class DomainMatcher {

    /**
     * True when the host is the domain or one of its subdomains: "ads.example.com" and
     * "example.com" match "example.com", "badexample.com" does not.
     */
    public static boolean matchesDomain(String host, String domain) {
        // The dot check keeps a suffix inside a label from matching, and the length test keeps the
        // charAt index at zero or above.
        return host.equals(domain) || (host.endsWith(domain) && host.length() > domain.length()
                && host.charAt(host.length() - domain.length() - 1) == '.');
    }
}
