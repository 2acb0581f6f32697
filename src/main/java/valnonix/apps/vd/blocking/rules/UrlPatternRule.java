/*
 * Wraps one pattern string, which is tested against URLs through DomainMatcher and written to a
 * data stream as a single UTF string.
 */
package valnonix.apps.vd.blocking.rules;

import java.io.DataOutputStream;
import java.io.IOException;

import valnonix.apps.vd.adblock.blocking.filterformat.FilterElement;
import valnonix.apps.vd.adblock.blocking.matching.DomainMatcher;
import valnonix.apps.vd.util.NullSafe;

public final class UrlPatternRule implements FilterElement {
    private String pattern;

    public UrlPatternRule(String pattern) {
        this.pattern = pattern;
    }

    /**
     * The URL goes first and the pattern second, the same argument order RequestBlocker uses with
     * a request host and the page domain.
     */
    public final boolean matchesUrl(String url) {
        return DomainMatcher.matchesDomain(url, this.pattern);
    }

    @Override
    public final String toString() {
        return this.pattern;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return NullSafe.equalsNullSafe(this.pattern, ((UrlPatternRule) obj).pattern);
    }

    @Override
    public final int hashCode() {
        // Hash and equality both rest on the pattern alone; a null pattern makes hashCode throw.
        return this.pattern.hashCode();
    }

    @Override
    public final void write(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeUTF(this.pattern);
    }
}
