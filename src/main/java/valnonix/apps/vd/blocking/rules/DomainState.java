/*
 * Caches four flags for one domain URL at a time, derived from the whitelist option bits that a
 * list of FilterList objects reports for that domain and host name. update rescans the lists only
 * when the URL differs from the stored one, so repeated queries for the same page reuse the flags.
 * reset clears the URL and flags, so the next update with a non-empty URL rescans. Every accessor
 * and mutator is synchronized on the instance, so update and the flag getters do not interleave.
 */
package valnonix.apps.vd.blocking.rules;

import java.util.Arrays;
import java.util.List;

import valnonix.apps.vd.util.NullSafe;

/**
 * Defines the several block/whitelisted states on domain level.
 *
 * Implementation notes:
 * - Class used in combination with synchronized access!
 */
public final class DomainState {

    private String domainUrl;
    private String domainHostName;
    private boolean documentMatched;
    private boolean elemHideMatched;
    private boolean genericBlockMatched;
    private boolean genericHideMatched;


    /**
     * Starts with an empty URL, so the first update with any non-empty URL triggers a scan.
     */
    public DomainState() {
        reset();
    }

    public final synchronized boolean isDocumentMatched() {
        return documentMatched;
    }

    public final synchronized boolean isElemHideMatched() {
        return elemHideMatched;
    }

    public final synchronized boolean isGenericBlockMatched() {
        return genericBlockMatched;
    }

    public final synchronized boolean isGenericHideMatched() {
        return genericHideMatched;
    }

    /**
     * Update the current {@link DomainState}
     */
    public final synchronized void update(String domainUrl, String domainHostName, List filters) {

        // A matching URL returns early even if the filter lists have changed since the last scan;
        // only reset forces a rescan. After reset, an update with an empty URL also returns early
        // and leaves all flags false.
        if (!this.domainUrl.equals(domainUrl)) {
            // Invalidate the current state
            reset();
        } else {
            // Return, as the update is still relevant
            return;
        }

        this.domainUrl = domainUrl;
        this.domainHostName = domainHostName;

        // loop over the filters and query their states, until all flags are set
        long result = 0;
        // 0xF000 (61440) is the union of the four bits tested below. Scanning stops once result
        // equals it exactly, since later lists could add none of those flags.
        for (int i = 0; i < filters.size() && result != 61440L; i++) {
            FilterList filterList = (FilterList)filters.get(i);
            result |= filterList.matchWhiteListOptions(domainUrl, domainHostName);
        }

        if ((result & 0x1000L) > 0) {
            this.documentMatched = true;
        }

        if ((result & 0x2000L) > 0) {
            this.elemHideMatched = true;
        }

        // The bits are not in ascending order: 0x8000 sets genericBlock and 0x4000 sets
        // genericHide. For example, a result of 0x9000 sets documentMatched and
        // genericBlockMatched only.
        if ((result & 0x8000L) > 0) {
            this.genericBlockMatched = true;
        }

        if ((result & 0x4000L) > 0) {
            this.genericHideMatched = true;
        }
    }

    public final synchronized void reset() {
        domainUrl = "";
        domainHostName = "";
        documentMatched = false;
        elemHideMatched = false;
        genericBlockMatched = false;
        genericHideMatched = false;
    }

    @Override
    public final synchronized String toString() {
        return "domainUrl: " + domainUrl + " - " +
               "domainHostName: " + domainHostName + " - " +
               documentMatched + ", " +
               elemHideMatched + ", " +
               genericBlockMatched + ", " +
               genericHideMatched;
    }

    @Override
    public final synchronized boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DomainState that = (DomainState) o;

        return (NullSafe.equalsNullSafe(domainUrl, that.domainUrl) &&
                NullSafe.equalsNullSafe(domainHostName, that.domainHostName) &&
                NullSafe.equalsNullSafe(documentMatched, that.documentMatched) &&
                NullSafe.equalsNullSafe(elemHideMatched, that.elemHideMatched) &&
                NullSafe.equalsNullSafe(genericBlockMatched, that.genericBlockMatched) &&
                NullSafe.equalsNullSafe(genericHideMatched, that.genericHideMatched));
    }

    @Override
    public final synchronized int hashCode() {
        // Hashes the fields that equals compares.
        return Arrays.hashCode(new Object[]{ domainUrl, domainHostName, documentMatched, elemHideMatched, genericBlockMatched, genericHideMatched });
    }
}
