package valnonix.apps.vd.blocking.rules;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import valnonix.apps.vd.adblock.blocking.filterformat.FilterElement;
import valnonix.apps.vd.adblock.blocking.filterformat.FilterIo;
import valnonix.apps.vd.util.NullSafe;

/**
 * Contains all relevant data matching filter rules:
 * the data to search, how to match it and the corresponding options.
 * Data matching is done by a fingerprint check first and a full match second.
 */
public final class WhiteListRule implements FilterElement {

    private List data;
    private Fingerprint fingerprint;

    private Anchor anchor;

    /**
     * additional filter options.
     */
    private FilterOptions options;


    /**
     * The fingerprint is derived from the data, so both always stay consistent for new instances.
     */
    public WhiteListRule(List data, Anchor anchor, FilterOptions options) {
        
        this(data, new Fingerprint(data), anchor, options);
    }

    /**
     * The fingerprint is taken as given, not recomputed, so a rule read from a stream keeps the
     * fingerprint that was written with it.
     */
    private WhiteListRule(List data, Fingerprint fingerprint, Anchor anchor, FilterOptions options) {
        
        this.data = data;
        this.fingerprint = fingerprint;
        
        this.anchor = anchor;
        this.options = options;
    }    

    /**
     * Whether or not this filter type  matches the url request
     * @param filterableUrl url to match
     * @param filterableHost host to match the options against
     * @param fingerprint fingerprint of the url
     * @param options related to the request
     * @return true if request matches
     */
    public final boolean matches(String filterableUrl,
                                 String filterableHost,
                                 Fingerprint fingerprint,
                                 RuleOptions options) {

        // The && stops at the first false, so the full anchored match of the data runs only after
        // the options and the fingerprint test have both passed.
        return this.options.matches(options, filterableHost) &&
               fingerprint.contains(this.fingerprint) &&
               AnchorMatcher.matches(data, anchor, filterableUrl);
    }

    public final long getOptionBits() {
        return this.options.getWhiteListOptions();
    }

    @Override
    public final String toString() {

        StringBuilder sb = new StringBuilder(256);
        sb.append("matchData: ").append(data)
          .append(", matchAnchor: ").append(anchor)
          .append(", matchFingerPrint: ").append(fingerprint)
          .append(", options: ").append(options);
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

        WhiteListRule that = (WhiteListRule)o;

        // All four fields count, each compared null-safely, so two nulls in the same field are
        // equal.
        return (NullSafe.equalsNullSafe(data, that.data) &&
                NullSafe.equalsNullSafe(fingerprint, that.fingerprint) &&
                NullSafe.equalsNullSafe(anchor, that.anchor) &&
                NullSafe.equalsNullSafe(options, that.options)
               );
    }

    /**
     * Hashes only the fingerprint; rules equal by all fields still share it.
     */
    @Override
    public final int hashCode() {
        // The result is 31 plus the fingerprint's hash, or 31 when it is null. Rules that differ
        // only in data, anchor or options but share a fingerprint land in the same bucket.
        return Arrays.hashCode(new Object[]{ fingerprint });
    }

    /**
     * Writes this object to the given output stream.
     * @param out DataOutput to write data to.
     */
    public final void write(DataOutputStream out) throws IOException {

        // This order is the stream format. The read method takes the fields back in the same
        // order, so change both together.
        FilterIo.writeList(out, data);
        fingerprint.write(out);
        anchor.write(out);
        options.write(out);
    }

    /**
     * Reads a new instance from the given input source.
     * @param input to read from
     */
    public static WhiteListRule read(DataInputStream input) throws IOException {

        // Java evaluates arguments left to right, so the four reads run in the order that write
        // produced them.
        return new WhiteListRule(FilterIo.readSeparatorDataList(input), 
                                Fingerprint.read(input), 
                                Anchor.read(input), 
                                FilterOptions.read(input));
    }
}
