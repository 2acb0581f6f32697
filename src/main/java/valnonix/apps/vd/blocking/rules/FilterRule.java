package valnonix.apps.vd.blocking.rules;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import valnonix.apps.vd.adblock.blocking.filterformat.FilterElement;
import valnonix.apps.vd.adblock.blocking.filterformat.FilterIo;
import valnonix.apps.vd.util.NullSafe;

/**
 * Contains the following filter option variations:
 * - Match: Matches the filter at the given url
 * - MatchRegex: Matches the given regex pattern on the url
 */
public class FilterRule implements FilterElement {

    private static final String TAG = "m";

    /**
    * used for Match ruletype
    */
    private List tokens;


    /**
     * used for MatchRegex ruletype
     */
    private Pattern regex;

    /**
    * used as a quick pre-check for Match
    */
    private Fingerprint fingerprint;

    
    private Anchor anchor;

    /**
     * additional options related to the filter
     */
    private FilterOptions options;

    /**
    * indicates whether this is an exception rule
    */
    private boolean exception;

    /**
     * reusable matcher for the {@link #regex} pattern
     */
    private transient Matcher cachedMatcher = null;


    /**
     * Exactly one of tokens or regex is set by the public constructors; both null means a
     * domain-level rule.
     */
    private FilterRule(List matchData, Pattern matchRegex, Fingerprint matchFingerPrint, Anchor matchAnchor, FilterOptions filterOptions, boolean isException) {

        this.tokens = matchData;
        this.regex = matchRegex;
        this.fingerprint = matchFingerPrint;
        
        this.anchor = matchAnchor;
        this.options = filterOptions;

        this.exception = isException;
    }
    
    /**
     * FilterRule constructor for domain level filters (= no
     * matchers specified)
     */
    public FilterRule(FilterOptions filterOptions, boolean isException) {

        this(null, null, null, null, filterOptions, isException);
    }

    public FilterRule(List matchData, Anchor matchAnchor, FilterOptions filterOptions, boolean isException) {

        this(matchData, null, new Fingerprint(matchData), matchAnchor, filterOptions, isException);
    }

    public FilterRule(Pattern matchRegex, FilterOptions filterOptions, boolean isException) {

        this(null, matchRegex, null, null, filterOptions, isException);
    }

    /**
     * Tests if this is an exception rule
     * @return true when this is an exception rule
     */
    public final boolean isException() {
        return exception;
    }    

    /**
     * Whether or not this filter matches the url request
     * @param requestInfo info to match
     * @return true if the request matches
     */
    public final boolean matches(RequestInfo requestInfo) {

        if (!options.matches(requestInfo.options, requestInfo.domainHostName)) {
            return false;
        }

        if (regex != null) {
            return matchesRegex(requestInfo.url);
        }

        if (tokens != null) {
            String url = requestInfo.url;
            // The cheap fingerprint containment check runs before the full anchored match and
            // rejects most urls early.
            return requestInfo.fingerprint.contains(fingerprint) &&
                   AnchorMatcher.matches(tokens, anchor, url);
        }

        // No matchers specified: the options alone decide
        return true;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(256);

        sb.append("matchData: ").append(tokens)
          .append(", matchAnchor: ").append(anchor)
          .append(", matchFingerPrint: ").append(fingerprint)          
          .append(", matchRegex: ").append(regex)
          .append(", options: ").append(options)
          .append(", isException: ").append(exception);

        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FilterRule that = (FilterRule)o;

        return ((NullSafe.equalsNullSafe(tokens, that.tokens) &&
                 NullSafe.equalsNullSafe(fingerprint, that.fingerprint) &&                 
                 NullSafe.equalsNullSafe(anchor, that.anchor) &&
                 (this.regex == null ? that.regex == null : 
                                       that.regex != null &&
                                       this.regex.flags() == that.regex.flags() && 
                                       this.regex.pattern().equals(that.regex.pattern()) ) &&
                 NullSafe.equalsNullSafe(options, that.options) &&
                 NullSafe.equalsNullSafe(exception, that.exception ))  
                );
    }

    /**
     * Uses only fingerprint and regex; the regex hashes by its pattern text, as equals compares
     * it, since Pattern hashes by identity.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{ fingerprint, regex == null ? null : regex.pattern() });
    }

    /**
     * Writes this object to the given output stream.
     * @param out DataOutput to write data to.
     */    
    public final void write(DataOutputStream out) throws IOException {
       
        FilterIo.writeNullableList(out, tokens);
        FilterIo.writePattern(out, regex);
        FilterIo.writeFingerprint(out, fingerprint);
        FilterIo.writeAnchor(out, anchor);
        options.write(out);
        out.writeBoolean(exception);
    }

    /**
     * Reads a new instance from the given input source.
     */
    public static FilterRule read(DataInputStream input) throws IOException {
                       
        // Reads fields in the same order write() produced them.
        return new FilterRule(  FilterIo.readNullableList(input), FilterIo.readPattern(input), FilterIo.readFingerprint(input),
                                FilterIo.readAnchor(input), FilterOptions.read(input), input.readBoolean());
    }


    /*
    * Isolated method for calling pattern.matcher on MatchRegex filters
    */
    private boolean matchesRegex(String url) {
        boolean matched = false;

        try {
            if (regex == null) {
                return matched;
            }

            if (cachedMatcher == null) {
                cachedMatcher = regex.matcher(url);
            } else {
                cachedMatcher.reset(url);
            }

            matched = cachedMatcher.find();

        } catch (Exception e) {

            StringBuilder logMsg = new StringBuilder();
            logMsg.append("Exception while matching regex: ")
                  .append(regex.pattern())
                  .append(" vs url: ").append(url);
        }

        return matched;
    }
}
