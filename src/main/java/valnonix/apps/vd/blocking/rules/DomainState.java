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
    private boolean blockMatched;
    private boolean exceptionMatched;
    private boolean whiteListMatched;
    private boolean genericMatched;


    public DomainState() {
        reset();
    }

    public final synchronized boolean isBlockMatched() {
        return blockMatched;
    }

    public final synchronized boolean isExceptionMatched() {
        return exceptionMatched;
    }

    public final synchronized boolean isWhiteListMatched() {
        return whiteListMatched;
    }

    public final synchronized boolean isGenericMatched() {
        return genericMatched;
    }

    /**
     * Update the current {@link DomainState}
     */
    public final synchronized void update(String domainUrl, String domainHostName, List filters) {

        // The cache key is the url only; a changed host name with the same url keeps the old
        // flags. Callers must reset after lists change.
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
        // Stops early once all four flags (0xF000) are set, since later lists cannot add anything.
        for (int i = 0; i < filters.size() && result != 61440L; i++) {
            FilterList filterList = (FilterList)filters.get(i);
            result |= filterList.matchWhiteListOptions(domainUrl, domainHostName);
        }

        if ((result & 0x1000L) > 0) {
            this.blockMatched = true;
        }

        if ((result & 0x2000L) > 0) {
            this.exceptionMatched = true;
        }

        if ((result & 0x8000L) > 0) {
            this.whiteListMatched = true;
        }

        if ((result & 0x4000L) > 0) {
            this.genericMatched = true;
        }
    }

    public final synchronized void reset() {
        // Empty strings rather than null so equals in update never throws; an empty domain url is
        // then treated as already cached.
        domainUrl = "";
        domainHostName = "";
        blockMatched = false;
        exceptionMatched = false;
        whiteListMatched = false;
        genericMatched = false;
    }

    @Override
    public final synchronized String toString() {
        return "domainUrl: " + domainUrl + " - " +
               "domainHostName: " + domainHostName + " - " +
               blockMatched + ", " +
               exceptionMatched + ", " +
               whiteListMatched + ", " +
               genericMatched;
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
                NullSafe.equalsNullSafe(blockMatched, that.blockMatched) &&
                NullSafe.equalsNullSafe(exceptionMatched, that.exceptionMatched) &&
                NullSafe.equalsNullSafe(whiteListMatched, that.whiteListMatched) &&
                NullSafe.equalsNullSafe(genericMatched, that.genericMatched));
    }

    @Override
    public final synchronized int hashCode() {
        // Hashes the fields that equals compares.
        return Arrays.hashCode(new Object[]{ domainUrl, domainHostName, blockMatched, exceptionMatched, whiteListMatched, genericMatched });
    }
}
