/*
 * Holds one element-hiding rule: a selector string, the domains it is limited to or excluded from,
 * and whether it is an exception. matches delegates the domain test to AnchorMatcher. FilterList
 * reads isException and hasEmptyDomainList to split rules into hiding and exception selectors and
 * to drop generic ones when generic hiding is off.
 */
package valnonix.apps.vd.blocking.rules;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import valnonix.apps.vd.adblock.blocking.filterformat.FilterElement;
import valnonix.apps.vd.adblock.blocking.filterformat.FilterIo;
import valnonix.apps.vd.util.NullSafe;

public final class CosmeticRule implements FilterElement {
    private String selector;
    private List domainList;
    private List antiDomainList;
    private boolean isException;

    public CosmeticRule(String selector, List domainList, List antiDomainList, boolean isException) {
        this.selector = selector;
        this.domainList = domainList;
        this.antiDomainList = antiDomainList;
        this.isException = isException;
    }

    public final boolean matches(String url) {
        return AnchorMatcher.matchesDomains(url, this.domainList, this.antiDomainList);
    }

    public final String getSelector() {
        return this.selector;
    }

    public final boolean isException() {
        return this.isException;
    }

    /**
     * An empty domainList marks a generic rule, which FilterList skips when its genericDisabled
     * argument is true.
     */
    public final boolean hasEmptyDomainList() {
        return this.domainList.isEmpty();
    }

    @Override
    public final String toString() {
        return "selector: " + this.selector + ", domainList: " + this.domainList + ", antiDomainList: " + this.antiDomainList + ", isException: " + this.isException;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CosmeticRule cosmeticRule = (CosmeticRule) obj;
        return NullSafe.equalsNullSafe(this.selector, cosmeticRule.selector)
                && NullSafe.equalsNullSafe(this.domainList, cosmeticRule.domainList)
                && NullSafe.equalsNullSafe(this.antiDomainList, cosmeticRule.antiDomainList)
                && NullSafe.equalsNullSafe(Boolean.valueOf(this.isException), Boolean.valueOf(cosmeticRule.isException));
    }

    @Override
    public final int hashCode() {
        // Hashes the selector only, which agrees with equals because equal rules share a selector;
        // a null selector makes this throw.
        return this.selector.hashCode();
    }

    @Override
    public final void write(DataOutputStream dataOutputStream) throws IOException {
        // Field order is the stream format, so a reader must consume the selector, both lists and
        // the flag in this order; writeUTF rejects a null selector and any string over 65535
        // encoded bytes.
        dataOutputStream.writeUTF(this.selector);
        FilterIo.writeList(dataOutputStream, this.domainList);
        FilterIo.writeList(dataOutputStream, this.antiDomainList);
        dataOutputStream.writeBoolean(this.isException);
    }
}
