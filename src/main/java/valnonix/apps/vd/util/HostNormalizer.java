package valnonix.apps.vd.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class HostNormalizer {
    private static final List PREFIXES = new ArrayList(Arrays.asList("www.", "w3.", "m."));

    public static String normalizeHost(String address) {
        String host = stripWwwPrefixes(UrlUtils.getHost(address));
        return host;
    }

    public static String stripWwwPrefixes(String address) {
        int offset = 0;
        while (true) {
            Iterator prefixesIt = PREFIXES.iterator();
            boolean match;

            while (true) {
                if (!prefixesIt.hasNext()) {
                    match = false;
                    break;
                }
                if (address.startsWith((String) prefixesIt.next(), offset)) {
                    match = true;
                    break;
                }
            }
            if (match) {
                // The offset moves past the next dot. Every prefix ends in a dot, so the loop
                // always moves forward.
                offset = address.indexOf('.', offset) + 1;
            } else {
                return address.substring(offset);
            }
        }
    }
}
