/*
 * Represents one filter subscription: its metadata (name, title, homepage, expiry, redirect URL,
 * checksum, version) plus three rule lists for request blocking, element hiding and whitelisting.
 * The add methods fill it, and write and read move it through a data stream in one fixed field
 * order. The query methods scan the lists linearly: applyMatchingFilters for requests,
 * getCosmeticFilters and getExceptionCosmeticFilters for selectors, and matchWhiteListOptions for
 * whitelist option bits.
 */
package valnonix.apps.vd.blocking.rules;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.adblock.blocking.filterformat.FilterElement;
import valnonix.apps.vd.adblock.blocking.filterformat.FilterIo;
import valnonix.apps.vd.util.NullSafe;

public final class FilterList implements FilterElement {
    private boolean isValid;
    private String name;
    private String title;
    private String homepage;
    /**
     * 0 means no expiry time; isExpiring checks for a positive value.
     */
    private long expireTime;
    private String redirectUrl;
    private String checksum;
    private long version;
    /**
     * Raw ArrayLists so ensureCapacity and trimToSize can be called; their elements are
     * FilterRule, CosmeticRule and WhiteListRule respectively, cast on each read.
     */
    private ArrayList matchingFilters;
    private ArrayList cosmeticFilters;
    private ArrayList whiteListFilters;

    /**
     * Starts from the empty defaults (blank strings, expireTime 0, version -1, empty lists) and
     * keeps only the validity flag and name; both factory methods use it.
     */
    private FilterList(boolean isValid, String name) {
        this.isValid = false;
        this.name = "";
        this.title = "";
        this.homepage = "";
        this.expireTime = 0;
        this.redirectUrl = "";
        this.checksum = "";
        this.version = -1;
        this.matchingFilters = new ArrayList();
        this.cosmeticFilters = new ArrayList();
        this.whiteListFilters = new ArrayList();
        this.isValid = isValid;
        this.name = name;
    }

    /**
     * Used by read: the defaults are assigned first and each is then overwritten, so the result
     * holds exactly the streamed values and lists.
     */
    private FilterList(boolean isValid, String name, String title, String homepage, long expireTime, String redirectUrl, String checksum, long version, ArrayList matchingFilters, ArrayList cosmeticFilters, ArrayList whiteListFilters) {
        this.isValid = false;
        this.name = "";
        this.title = "";
        this.homepage = "";
        this.expireTime = 0;
        this.redirectUrl = "";
        this.checksum = "";
        this.version = -1;
        this.matchingFilters = new ArrayList();
        this.cosmeticFilters = new ArrayList();
        this.whiteListFilters = new ArrayList();
        this.isValid = isValid;
        this.name = name;
        this.title = title;
        this.homepage = homepage;
        this.expireTime = expireTime;
        this.redirectUrl = redirectUrl;
        this.checksum = checksum;
        this.version = version;
        this.matchingFilters = matchingFilters;
        this.cosmeticFilters = cosmeticFilters;
        this.whiteListFilters = whiteListFilters;
    }

    public static FilterList createValid(String name) {
        return new FilterList(true, name);
    }

    /**
     * A list built this way reports isValid false but keeps the given name and, like createValid,
     * starts with empty rule lists.
     */
    public static FilterList createInvalid(String name) {
        return new FilterList(false, name);
    }

    public final boolean isValid() {
        return this.isValid;
    }

    public final String getName() {
        return this.name;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final boolean hasHomepage() {
        // A null homepage and an empty one both count as absent; hasRedirectUrl applies the same
        // test to the redirect URL.
        return (this.homepage == null || this.homepage.isEmpty()) ? false : true;
    }

    public final void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public final String getHomepage() {
        return this.homepage;
    }

    public final boolean isExpiring() {
        // Negative values count as not expiring, like the default 0.
        return this.expireTime > 0;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public final long getExpireTime() {
        return this.expireTime;
    }

    public final boolean hasRedirectUrl() {
        return (this.redirectUrl == null || this.redirectUrl.isEmpty()) ? false : true;
    }

    public final void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public final String getRedirectUrl() {
        return this.redirectUrl;
    }

    public final void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public final void setVersion(long version) {
        this.version = version;
    }

    public final void addMatchingFilter(FilterRule filterRule) {
        this.matchingFilters.add(filterRule);
    }

    public final int matchingFilterCount() {
        return this.matchingFilters.size();
    }

    public final void addCosmeticFilter(CosmeticRule cosmeticRule) {
        this.cosmeticFilters.add(cosmeticRule);
    }

    public final int cosmeticFilterCount() {
        return this.cosmeticFilters.size();
    }

    public final void addWhiteListFilter(WhiteListRule whiteListRule) {
        this.whiteListFilters.add(whiteListRule);
    }

    public final int whiteListFilterCount() {
        return this.whiteListFilters.size();
    }

    /**
     * Tests each whitelist rule against the URL and page domain using a RuleOptions with all
     * whitelist types set, and ORs together the option bits of the rules that match. The URL's
     * Fingerprint is built once and shared by all rules. The four bits that make up 0xF000 are
     * 4096, 8192, 16384 and 32768, set by FilterOptions' setDocument, setElemHide, setGenericHide
     * and setGenericBlock; for example, a matching document rule alone yields 4096.
     */
    public final long matchWhiteListOptions(String url, String pageDomain) {
        RuleOptions withAllWhiteListTypes = new RuleOptions().withAllWhiteListTypes();
        Fingerprint fingerprint = new Fingerprint(url);
        long matchedOptions = 0;
        // Stop once every whitelist option bit (0xF000) has been collected
        for (int index = 0; index < this.whiteListFilters.size() && matchedOptions != 61440; index++) {
            WhiteListRule whiteListRule = (WhiteListRule) this.whiteListFilters.get(index);
            if (whiteListRule.matches(url, pageDomain, fingerprint, withAllWhiteListTypes)) {
                matchedOptions |= whiteListRule.getOptionBits();
            }
        }
        return matchedOptions;
    }

    /**
     * Collects the selectors of rules that are not exceptions, whose domain lists accept the URL,
     * and that are not generic while genericDisabled is true; the result follows list order and
     * keeps duplicates.
     */
    public final List getCosmeticFilters(String url, boolean genericDisabled) {
        List arrayList = new ArrayList(this.cosmeticFilters.size());
        for (CosmeticRule cosmeticRule : (ArrayList<CosmeticRule>) this.cosmeticFilters) {
            if (!(cosmeticRule.isException() || isGenericRuleDisabled(cosmeticRule, genericDisabled) || !cosmeticRule.matches(url))) {
                arrayList.add(cosmeticRule.getSelector());
            }
        }
        return arrayList;
    }

    /**
     * The mirror of getCosmeticFilters: only exception rules, under the same generic and domain
     * tests. The initial capacity of 2000 is only a preallocation, and the list grows past it.
     */
    public final List getExceptionCosmeticFilters(String url, boolean genericDisabled) {
        List arrayList = new ArrayList(2000);
        for (CosmeticRule cosmeticRule : (ArrayList<CosmeticRule>) this.cosmeticFilters) {
            if (cosmeticRule.isException() && !isGenericRuleDisabled(cosmeticRule, genericDisabled) && cosmeticRule.matches(url)) {
                arrayList.add(cosmeticRule.getSelector());
            }
        }
        return arrayList;
    }

    /**
     * Scans request rules in order, recording the first blocking match and the first exception
     * match in matchResult. Once an exception is recorded the scan ends, and once a block is
     * recorded only exception rules are still tested. Because the flags are read on entry, one
     * MatchResult can pass through several lists, and a list reached with exceptionMatched already
     * set does nothing. Example: rules [block A, exception B], both matching, give blockMatched
     * true after A and exceptionMatched true after B.
     */
    public final void applyMatchingFilters(RequestInfo requestInfo, MatchResult matchResult) {
        int index = 0;
        while (index < this.matchingFilters.size()) {
            if (!matchResult.exceptionMatched) {
                FilterRule filterRule = (FilterRule) this.matchingFilters.get(index);
                if (!matchResult.blockMatched && !filterRule.isException() && filterRule.matches(requestInfo)) {
                    matchResult.blockMatched = true;
                }
                if (!matchResult.exceptionMatched && filterRule.isException() && filterRule.matches(requestInfo)) {
                    matchResult.exceptionMatched = true;
                }
                index++;
            } else {
                return;
            }
        }
    }

    /**
     * Preallocates 50000 slots per list ahead of bulk adds; only capacity changes, not the
     * contents or the counts.
     */
    public final void reserveCapacity() {
        this.matchingFilters.ensureCapacity(50000);
        this.cosmeticFilters.ensureCapacity(50000);
        this.whiteListFilters.ensureCapacity(50000);
    }

    /**
     * Shrinks each list's backing array to its current size, releasing space left over from
     * reserveCapacity.
     */
    public final void trimCapacity() {
        this.matchingFilters.trimToSize();
        this.cosmeticFilters.trimToSize();
        this.whiteListFilters.trimToSize();
    }

    @Override
    public final String toString() {
        StringBuilder append = new StringBuilder(4096).append("matchingFilters count: ").append(this.matchingFilters.size()).append(", ").append("cosmeticFilters count: ").append(this.cosmeticFilters.size()).append(", ").append("metadata: isValid: ").append(this.isValid).append(", title: ").append(this.title).append(", homepage: ").append(this.homepage).append(", expireTime: ").append(this.expireTime).append(", redirectUrl: ").append(this.redirectUrl).append(", checksum: ").append(this.checksum).append(", version: ").append(this.version);
        if (this.matchingFilters.size() > 0) {
            append.append("\nMatching filters:\n");
            for (FilterRule filterRule : (ArrayList<FilterRule>) this.matchingFilters) {
                append.append("   ").append(filterRule.toString()).append("\n");
            }
        }
        if (this.cosmeticFilters.size() > 0) {
            append.append("\nCosmetic filters:\n");
            for (CosmeticRule cosmeticRule : (ArrayList<CosmeticRule>) this.cosmeticFilters) {
                append.append("   ").append(cosmeticRule.toString()).append("\n");
            }
        }
        if (this.whiteListFilters.size() > 0) {
            append.append("\nWhiteList filters:\n");
            for (WhiteListRule whiteListRule : (ArrayList<WhiteListRule>) this.whiteListFilters) {
                append.append("   ").append(whiteListRule.toString()).append("\n");
            }
        }
        return append.toString();
    }

    /**
     * Compares all eleven fields. hashCode uses only the name, which agrees with equals because
     * equal lists have equal names; a null name makes hashCode throw.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FilterList filterList = (FilterList) obj;
        return NullSafe.equalsNullSafe(Boolean.valueOf(this.isValid), Boolean.valueOf(filterList.isValid))
                && NullSafe.equalsNullSafe(this.name, filterList.name)
                && NullSafe.equalsNullSafe(this.title, filterList.title)
                && NullSafe.equalsNullSafe(this.homepage, filterList.homepage)
                && NullSafe.equalsNullSafe(Long.valueOf(this.expireTime), Long.valueOf(filterList.expireTime))
                && NullSafe.equalsNullSafe(this.redirectUrl, filterList.redirectUrl)
                && NullSafe.equalsNullSafe(this.checksum, filterList.checksum)
                && NullSafe.equalsNullSafe(Long.valueOf(this.version), Long.valueOf(filterList.version))
                && NullSafe.equalsNullSafe(this.matchingFilters, filterList.matchingFilters)
                && NullSafe.equalsNullSafe(this.cosmeticFilters, filterList.cosmeticFilters)
                && NullSafe.equalsNullSafe(this.whiteListFilters, filterList.whiteListFilters);
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public final void write(DataOutputStream dataOutputStream) throws IOException {
        // This order is exactly what read consumes: flag, name, title, homepage, expiry, redirect
        // URL, checksum, version, then the blocking, hiding and whitelist rule lists, so changing
        // one side alone breaks reading. writeUTF needs every string field to be non-null, which
        // the empty-string defaults provide unless a setter stores null.
        dataOutputStream.writeBoolean(this.isValid);
        dataOutputStream.writeUTF(this.name);
        dataOutputStream.writeUTF(this.title);
        dataOutputStream.writeUTF(this.homepage);
        dataOutputStream.writeLong(this.expireTime);
        dataOutputStream.writeUTF(this.redirectUrl);
        dataOutputStream.writeUTF(this.checksum);
        dataOutputStream.writeLong(this.version);
        FilterIo.writeList(dataOutputStream, this.matchingFilters);
        FilterIo.writeList(dataOutputStream, this.cosmeticFilters);
        FilterIo.writeList(dataOutputStream, this.whiteListFilters);
    }

    public static FilterList read(DataInputStream dataInputStream) throws IOException {
        // Java evaluates arguments left to right, which is what lets this single expression read
        // the fields in stream order.
        return new FilterList(dataInputStream.readBoolean(), dataInputStream.readUTF(), dataInputStream.readUTF(), dataInputStream.readUTF(), dataInputStream.readLong(), dataInputStream.readUTF(), dataInputStream.readUTF(), dataInputStream.readLong(), FilterIo.readFilterRules(dataInputStream), FilterIo.readCosmeticRules(dataInputStream), FilterIo.readWhiteListRules(dataInputStream));
    }

    /**
     * True only for a rule with no domain list while generic rules are disabled, so rules with a
     * domain list always pass this check.
     */
    private static boolean isGenericRuleDisabled(CosmeticRule cosmeticRule, boolean genericDisabled) {
        return cosmeticRule.hasEmptyDomainList() && genericDisabled;
    }
}
