/*
 * Mutable description of one request that filter options are matched against: a bit mask of
 * resource types, a whitelist-type mask, and third-party and generic-filter flags. Each with
 * method changes one field and returns the same instance, so calls chain. For example, new
 * RuleOptions().withScript().withImage() leaves resourceTypes at 0x3. No method clears a resource
 * bit once it is set.
 */
package valnonix.apps.vd.blocking.rules;

import java.util.Arrays;

import valnonix.apps.vd.util.NullSafe;

/**
 * Encapsulates the options of a request that filter options are matched against.
 */
public final class RuleOptions {

    /**
     * Bit mask: 0x1 script, 0x2 image, 0x4 stylesheet, 0x8 object, 0x20 subdocument, 0x40
     * XMLHttpRequest, 0x80 popup, 0x100 other.
     */
    private long resourceTypes;

    private long whiteListTypes;

    private boolean thirdParty;

    private boolean disableGenericFilters;

    public RuleOptions() {
        resourceTypes = 0;
        whiteListTypes = 0;
        thirdParty = false;
        disableGenericFilters = false;
    }

    public final RuleOptions withScript() {
        resourceTypes |= 0x1L;
        return this;
    }

    public final RuleOptions withImage() {
        resourceTypes |= 0x2L;
        return this;
    }

    public final RuleOptions withStylesheet() {
        resourceTypes |= 0x4L;
        return this;
    }

    public final RuleOptions withObject() {
        resourceTypes |= 0x8L;
        return this;
    }

    public final RuleOptions withSubdocument() {
        resourceTypes |= 0x20L;
        return this;
    }

    public final RuleOptions withXmlHttpRequest() {
        resourceTypes |= 0x40L;
        return this;
    }

    public final RuleOptions withPopup() {
        resourceTypes |= 0x80L;
        return this;
    }

    public final RuleOptions withOther() {
        resourceTypes |= 0x100L;
        return this;
    }

    /**
     * Sets all four whitelist bits from 0x1000 to 0x8000 at once (0xF000), the same mask
     * DomainState tests; it assigns the mask rather than ORing into it.
     */
    public final RuleOptions withAllWhiteListTypes() {
        whiteListTypes = 61440L;
        return this;
    }

    public final RuleOptions withThirdParty() {
        thirdParty = true;
        return this;
    }

    public final RuleOptions withoutThirdParty() {
        thirdParty = false;
        return this;
    }

    /**
     * One-way: no method resets this flag, so an instance keeps generic filters disabled for its
     * lifetime.
     */
    public final RuleOptions withGenericFiltersDisabled() {
        disableGenericFilters = true;
        return this;
    }

    /**
     * Only the two masks count, so an instance that is third-party or has generic filters disabled
     * but has no type bits still reports empty.
     */
    public final boolean isEmpty() {
        return resourceTypes == 0 && whiteListTypes == 0;
    }

    public final long getResourceTypes() {
        return resourceTypes;
    }

    public final long getWhiteListTypes() {
        return whiteListTypes;
    }

    public final boolean isThirdParty() {
        return thirdParty;
    }

    /**
     * Tests the bit set by withPopup.
     */
    public final boolean isPopup() {
        // True for any resourceTypes that includes 0x80, whatever the other bits; for example,
        // 0x81 gives true.
        return !((resourceTypes & 0x80L) == 0);
    }

    public final boolean isGenericFiltersDisabled() {
        return disableGenericFilters;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("resourceType: ").append(resourceTypes);
        sb.append(", whiteListType: ").append(whiteListTypes);
        sb.append(", isThirdParty: ").append(thirdParty);
        sb.append(", disableGenericFilters: ").append(disableGenericFilters);
        return sb.toString();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RuleOptions that = (RuleOptions)o;

        // The primitives are boxed for NullSafe, so each comparison is by value.
        return (NullSafe.equalsNullSafe(resourceTypes, that.resourceTypes) &&
                NullSafe.equalsNullSafe(whiteListTypes, that.whiteListTypes) &&
                NullSafe.equalsNullSafe(thirdParty, that.thirdParty) &&
                NullSafe.equalsNullSafe(disableGenericFilters, that.disableGenericFilters));
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{ resourceTypes, whiteListTypes, thirdParty, disableGenericFilters });
    }

}
