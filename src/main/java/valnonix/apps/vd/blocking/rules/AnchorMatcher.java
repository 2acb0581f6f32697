package valnonix.apps.vd.blocking.rules;

import java.util.List;

import valnonix.apps.vd.adblock.blocking.matching.DomainMatcher;

/**
 * Matches a rule's pattern, its `*`-separated tokens and its anchors, against an address, and a
 * rule's domain limits against a host. Letters are compared without regard to case.
 */
final class AnchorMatcher {

    /**
     * True when the domain list is empty or holds a domain of the host, and the anti-domain list
     * holds none.
     */
    static boolean matchesDomains(String host, List domains, List antiDomains) {
        boolean matched = domains.isEmpty();
        for (int i = 0; !matched && i < domains.size(); i++) {
            matched = DomainMatcher.matchesDomain(host, (String) domains.get(i));
        }
        for (int i = 0; matched && i < antiDomains.size(); i++) {
            matched = !DomainMatcher.matchesDomain(host, (String) antiDomains.get(i));
        }
        return matched;
    }

    /**
     * The tokens must occur in order; the first at the start (`|`), at a domain label of the
     * host (`||`) or anywhere, and the last at the end when the end is anchored.
     */
    static boolean matches(List tokens, Anchor anchor, String url) {
        // A pattern with no tokens matches every address, whatever its anchors.
        if (tokens.isEmpty()) {
            return true;
        }
        // Only the address is lowered; tokens are compared as stored, so they are expected in
        // lower case.
        url = url.toLowerCase();
        String first = ((SeparatorData) tokens.get(0)).getData();
        // With a start anchor, only position 0 is tried.
        if (anchor != null && anchor.start) {
            return matchesRest(tokens, anchor, url, matchAt(url, 0, first));
        }
        int hostStart = url.indexOf("://") == -1 ? 0 : url.indexOf("://") + 3;
        int hostEnd = hostStart;
        while (hostEnd < url.length() && "/?#:".indexOf(url.charAt(hostEnd)) == -1) {
            hostEnd++;
        }
        // Start runs up to url.length() inclusive, so a token made only of `^` can still match at
        // the end.
        for (int start = 0; start <= url.length(); start++) {
            boolean labelStart = start == hostStart || (start > hostStart && start < hostEnd && url.charAt(start - 1) == '.');
            if ((anchor == null || !anchor.domain || labelStart) && matchesRest(tokens, anchor, url, matchAt(url, start, first))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Places the tokens after the first one, each at its first occurrence from position on.
     */
    private static boolean matchesRest(List tokens, Anchor anchor, String url, int position) {
        boolean endAnchored = anchor != null && anchor.end;
        for (int i = 1; i < tokens.size() && position != -1; i++) {
            String token = ((SeparatorData) tokens.get(i)).getData();
            int found = -1;
            // Each token takes its earliest occurrence, which leaves the most room for the tokens
            // after it.
            for (int start = position; found == -1 && start <= url.length(); start++) {
                found = matchAt(url, start, token);
                // The last token of an end-anchored pattern must end the address.
                if (endAnchored && i == tokens.size() - 1 && found != url.length()) {
                    found = -1;
                }
            }
            position = found;
        }
        // With a single token the loop never runs, so the end anchor is checked here instead.
        return position != -1 && (!endAnchored || position == url.length());
    }

    /**
     * Returns where the token ends when it occurs at start, else -1. `^` stands for one separator
     * character, anything but a letter, a digit and `_-.%`, or for the end of the address.
     */
    private static int matchAt(String url, int start, String token) {
        int position = start;
        for (int i = 0; i < token.length(); i++) {
            char c = token.charAt(i);
            // A `^` at the end of the address matches without consuming a character.
            if (c == '^' && position == url.length()) {
                continue;
            }
            if (position == url.length()) {
                return -1;
            }
            char u = url.charAt(position);
            // For `^`, a character such as '/' or '?' is accepted, while 'a', '7' or '-' is not;
            // isLetterOrDigit also rejects non-ASCII letters.
            if (c == '^' ? Character.isLetterOrDigit(u) || "_-.%".indexOf(u) != -1 : c != u) {
                return -1;
            }
            position++;
        }
        return position;
    }
}
