/*
 * Holds the option part of a request filter rule as bit masks: resource types the rule is limited
 * to, resource types it excludes, and whitelist-only options. It also holds a tri-state
 * third-party requirement and include and exclude domain lists. The fluent setters, each returning
 * this, build it up. matches decides whether the rule applies to a request described by
 * RuleOptions, and write and read move it through a data stream in a fixed order.
 */
package valnonix.apps.vd.blocking.rules;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import valnonix.apps.vd.adblock.blocking.filterformat.FilterElement;
import valnonix.apps.vd.adblock.blocking.filterformat.FilterIo;
import valnonix.apps.vd.util.NullSafe;

public final class FilterOptions implements FilterElement {
    /**
     * Resource type bits: script 1, image 2, stylesheet 4, object 8, object subrequest 16,
     * subdocument 32, xmlhttprequest 64, popup 128, other 256, media 512, font 1024, websocket
     * 2048.
     */
    private long options;
    /**
     * Same bit layout as options, but it marks types the rule must not apply to; media, font and
     * websocket have no anti setter.
     */
    private long antiOptions;
    /**
     * Whitelist bits inside 0xF000: document 4096, elemhide 8192, generichide 16384, genericblock
     * 32768. Any bit set here switches matches to the whitelist path.
     */
    private long whiteListOptions;
    /**
     * null means the rule ignores third-party status; true or false demands that exact status.
     */
    private Boolean thirdParty;
    private List domainList;
    private List antiDomainList;

    public FilterOptions() {
        this.options = 0;
        this.antiOptions = 0;
        this.whiteListOptions = 0;
        this.thirdParty = null;
        this.domainList = FilterConstants.EMPTY_LIST;
        this.antiDomainList = FilterConstants.EMPTY_LIST;
    }

    private FilterOptions(long options, long antiOptions, long whiteListOptions, Boolean thirdParty, List domainList, List antiDomainList) {
        this.options = 0;
        this.antiOptions = 0;
        this.whiteListOptions = 0;
        this.thirdParty = null;
        this.domainList = FilterConstants.EMPTY_LIST;
        this.antiDomainList = FilterConstants.EMPTY_LIST;
        this.options = options;
        this.antiOptions = antiOptions;
        this.whiteListOptions = whiteListOptions;
        this.thirdParty = thirdParty;
        this.domainList = domainList;
        this.antiDomainList = antiDomainList;
    }

    public final boolean hasWhiteListOptions() {
        return this.whiteListOptions != 0;
    }

    public final long getWhiteListOptions() {
        return this.whiteListOptions;
    }

    public final FilterOptions setScript() {
        this.options |= 1;
        return this;
    }

    public final FilterOptions setAntiScript() {
        this.antiOptions |= 1;
        return this;
    }

    public final FilterOptions setImage() {
        this.options |= 2;
        return this;
    }

    public final FilterOptions setAntiImage() {
        this.antiOptions |= 2;
        return this;
    }

    public final FilterOptions setStylesheet() {
        this.options |= 4;
        return this;
    }

    public final FilterOptions setAntiStylesheet() {
        this.antiOptions |= 4;
        return this;
    }

    public final FilterOptions setObject() {
        this.options |= 8;
        return this;
    }

    public final FilterOptions setAntiObject() {
        this.antiOptions |= 8;
        return this;
    }

    public final FilterOptions setObjectSubrequest() {
        this.options |= 16;
        return this;
    }

    public final FilterOptions setAntiObjectSubrequest() {
        this.antiOptions |= 16;
        return this;
    }

    public final FilterOptions setSubdocument() {
        this.options |= 32;
        return this;
    }

    public final FilterOptions setAntiSubdocument() {
        this.antiOptions |= 32;
        return this;
    }

    public final FilterOptions setXmlHttpRequest() {
        this.options |= 64;
        return this;
    }

    public final FilterOptions setAntiXmlHttpRequest() {
        this.antiOptions |= 64;
        return this;
    }

    public final FilterOptions setPopup() {
        this.options |= 128;
        return this;
    }

    public final FilterOptions setAntiPopup() {
        this.antiOptions |= 128;
        return this;
    }

    public final FilterOptions setOther() {
        this.options |= 256;
        return this;
    }

    public final FilterOptions setAntiOther() {
        this.antiOptions |= 256;
        return this;
    }

    public final FilterOptions setThirdParty() {
        this.thirdParty = true;
        return this;
    }

    public final FilterOptions clearThirdParty() {
        this.thirdParty = false;
        return this;
    }

    public final FilterOptions setMedia() {
        this.options |= 512;
        return this;
    }

    public final FilterOptions setFont() {
        this.options |= 1024;
        return this;
    }

    public final FilterOptions setWebsocket() {
        this.options |= 2048;
        return this;
    }

    public final FilterOptions setDocument() {
        this.whiteListOptions |= 4096;
        return this;
    }

    /**
     * -4097 equals ~4096, so this clears only the document bit; clearElemHide uses -8193, which
     * equals ~8192, the same way.
     */
    public final FilterOptions clearDocument() {
        this.whiteListOptions &= -4097;
        return this;
    }

    public final FilterOptions setElemHide() {
        this.whiteListOptions |= 8192;
        return this;
    }

    public final FilterOptions clearElemHide() {
        this.whiteListOptions &= -8193;
        return this;
    }

    public final FilterOptions setGenericHide() {
        this.whiteListOptions |= 16384;
        return this;
    }

    public final FilterOptions setGenericBlock() {
        this.whiteListOptions |= 32768;
        return this;
    }

    public final FilterOptions withDomainList(List list) {
        this.domainList = list;
        return this;
    }

    public final FilterOptions withAntiDomainList(List list) {
        this.antiDomainList = list;
        return this;
    }

    /**
     * Checks run in this order. An empty RuleOptions matches everything. A rule with whitelist
     * bits matches when those bits overlap the request's whitelist types and the domain lists
     * accept the URL; resource types and third-party status are ignored on that path. Otherwise a
     * generic rule fails while generic filters are disabled, and then third-party status, the
     * positive type mask and the excluded type mask are tested before the domain lists.
     */
    public final boolean matches(RuleOptions ruleOptions, String url) {
        if (ruleOptions.isEmpty()) {
            return true;
        }
        // getWhiteListTypes and getResourceTypes are ANDed with these masks directly, so
        // RuleOptions must use the same bit for each type and option.
        if (this.whiteListOptions != 0) {
            return (this.whiteListOptions & ruleOptions.getWhiteListTypes()) > 0 && AnchorMatcher.matchesDomains(url, this.domainList, this.antiDomainList);
        } else {
            if (ruleOptions.isGenericFiltersDisabled() && this.domainList.isEmpty()) {
                return false;
            }
            if (this.thirdParty != null && this.thirdParty.booleanValue() != ruleOptions.isThirdParty()) {
                return false;
            }
            // Example: options 3 (script and image) against a stylesheet request, type 4, gives 3
            // & 4 = 0, so there is no match; options 0 means no type restriction.
            if (this.options != 0 && (this.options & ruleOptions.getResourceTypes()) == 0) {
                return false;
            }
            // Example: antiOptions 1 (scripts excluded) against a script request, type 1, gives 1
            // > 0, so the rule fails; against an image request, 1 & 2 = 0, so only the domain test
            // remains.
            if (this.antiOptions == 0 || (this.antiOptions & ruleOptions.getResourceTypes()) <= 0) {
                return AnchorMatcher.matchesDomains(url, this.domainList, this.antiDomainList);
            }
            return false;
        }
    }

    @Override
    public final String toString() {
        return "options: " + this.options + ", antiOptions: " + this.antiOptions + ", whiteListOptions: " + this.whiteListOptions + ", thirdParty: " + this.thirdParty + ", domainList: " + this.domainList + ", antiDomainList: " + this.antiDomainList;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FilterOptions filterOptions = (FilterOptions) obj;
        return NullSafe.equalsNullSafe(Long.valueOf(this.options), Long.valueOf(filterOptions.options))
                && NullSafe.equalsNullSafe(Long.valueOf(this.antiOptions), Long.valueOf(filterOptions.antiOptions))
                && NullSafe.equalsNullSafe(Long.valueOf(this.whiteListOptions), Long.valueOf(filterOptions.whiteListOptions))
                && NullSafe.equalsNullSafe(this.thirdParty, filterOptions.thirdParty)
                && NullSafe.equalsNullSafe(this.domainList, filterOptions.domainList)
                && NullSafe.equalsNullSafe(this.antiDomainList, filterOptions.antiDomainList);
    }

    @Override
    public final int hashCode() {
        // Hashes only the three masks and thirdParty, a subset of what equals compares, so equal
        // objects still hash alike, and rules that differ only in their domain lists share a hash.
        return Arrays.hashCode(new Object[]{Long.valueOf(this.options), Long.valueOf(this.antiOptions), Long.valueOf(this.whiteListOptions), this.thirdParty});
    }

    @Override
    public final void write(DataOutputStream dataOutputStream) throws IOException {
        // Field order is the stream format and matches read below: three longs, the nullable
        // third-party flag, then the two domain lists.
        dataOutputStream.writeLong(this.options);
        dataOutputStream.writeLong(this.antiOptions);
        dataOutputStream.writeLong(this.whiteListOptions);
        FilterIo.writeNullableBoolean(dataOutputStream, this.thirdParty);
        FilterIo.writeList(dataOutputStream, this.domainList);
        FilterIo.writeList(dataOutputStream, this.antiDomainList);
    }

    public static FilterOptions read(DataInputStream dataInputStream) throws IOException {
        // Java evaluates these arguments left to right, so the three readLong calls fill options,
        // antiOptions and whiteListOptions in that order.
        return new FilterOptions(dataInputStream.readLong(), dataInputStream.readLong(), dataInputStream.readLong(), FilterIo.readNullableBoolean(dataInputStream), FilterIo.readStringList(dataInputStream), FilterIo.readStringList(dataInputStream));
    }
}
