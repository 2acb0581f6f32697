package valnonix.apps.vd.blocking.rules;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import valnonix.apps.vd.adblock.blocking.cache.FilterSetMatcher;
import valnonix.apps.vd.adblock.blocking.filterformat.FilterElement;
import valnonix.apps.vd.adblock.blocking.filterformat.FilterIo;
import valnonix.apps.vd.util.NullSafe;

/**
 * Ordered collection of filter lists. A request is blocked when a block rule
 * matches it and no exception rule does.
 */

public class FilterSet implements FilterElement, FilterSetMatcher {

    private static final String TAG = "f";
 
    // List of ordered FilterList objects
    private List rules;
    /**
     * Not written by write(); read() gives a fresh instance through the private constructor.
     */
    private transient DomainState domainState;


    public FilterSet() {
        this(new ArrayList());
    }

    private FilterSet(List rules) {

        this.rules = rules;
        domainState = new DomainState();
    }    

    /**
     * Replaces any list with the same name in place, keeping its position; otherwise appends.
     * Either way the cached domain state is cleared, since the lists it was computed from changed.
     */
    public final void addRule(FilterList rule) {

        int index = indexOfRule(rule.getName());
        
        if (index != -1) {
            rules.set(index, rule);
        } else {
            rules.add(rule);
        }
        domainState.reset();
    }

    /**
     * An unknown name is a no-op and leaves the cached domain state untouched.
     */
    public final void removeRule(String ruleName) {
        int index = indexOfRule(ruleName);
        if (index != -1) {
            rules.remove(index);
            domainState.reset();
        }
    }

    /**
     * Indicates whether the filter set contains a rule with the given name.
     * @param ruleName name of the searched rule
     * @return Returns `true` if a rule with the given name is added; otherwise `false`.
     */
    public final boolean containsRule(String ruleName) {
        return (indexOfRule(ruleName) != -1);
    }

    public final boolean hasRules() {
        return rules.size() > 0;
    }

    public final List getRuleNames() {

        List ruleNames = new ArrayList(rules.size());

        for (Iterator it = rules.iterator(); it.hasNext();) {
            FilterList element = (FilterList) it.next();
            ruleNames.add(element.getName());
        }
        return ruleNames;
    }    

    /**
     * Sums the three filter counts over all lists; the built message goes nowhere.
     */
    public final void logStats(String setName) {

        long nCosmeticFilters = 0;
        long nMatchingFilters = 0;
        long nWhiteListFilters = 0;

        for (Iterator it = rules.iterator(); it.hasNext();) {

            FilterList rule = (FilterList) it.next();
            
            nCosmeticFilters += rule.cosmeticFilterCount();
            nMatchingFilters += rule.matchingFilterCount();
            nWhiteListFilters += rule.whiteListFilterCount();
        }

        StringBuilder logMsg = new StringBuilder();
        logMsg.append("Filter stats for ").append(setName).append(":\n");
        logMsg.append("Cosmetic filters: ").append(nCosmeticFilters).append("\n");
        logMsg.append("Matching filters: ").append(nMatchingFilters).append("\n");
        logMsg.append("WhiteList filters: ").append(nWhiteListFilters).append("\n");
    }


    /**
     * Reflects only the domain-level $document flag, not request rules.
     */
    public final boolean isBlocked(String domainUrl, String domainHostName) {

        domainState.update(domainUrl, domainHostName, rules);

        return domainState.isDocumentMatched();
    }

    /**
     * True when the domain-level $document or $elemhide option matched.
     */
    public final boolean matchesAnyRule(String domainUrl, String domainHostName) {
        
        domainState.update(domainUrl, domainHostName, rules);

        return domainState.isDocumentMatched() || domainState.isElemHideMatched();
    }

    /**
     * Updates the domain state and returns its $generichide flag
     */
    private boolean isGenericHideMatched(String domainUrl, String domainHostName) {

        domainState.update(domainUrl, domainHostName, rules);

        return domainState.isGenericHideMatched();
    }

    /**
     * The $generichide flag is passed to each list so it can decide which cosmetic filters to leave
     * out. The list is presized to the total cosmetic count.
     */
    public final List getMatchingRules(String domainUrl, String domainHostName) {

        List cosmeticmatches = new ArrayList(countCosmeticFilters());
        boolean genericHideMatched = isGenericHideMatched(domainUrl, domainHostName);

        for (Iterator it = rules.iterator(); it.hasNext();) {
            FilterList rule = (FilterList) it.next();
            cosmeticmatches.addAll(rule.getCosmeticFilters(domainHostName, genericHideMatched));
        }

        return cosmeticmatches;
    }

    /**
     * Same flow as getMatchingRules but collects exception cosmetic filters.
     */
    public final List getCosmeticMatches(String domainUrl, String domainHostName) {

        List cosmeticExceptions = new ArrayList(2000);
        boolean genericHideMatched = isGenericHideMatched(domainUrl, domainHostName);

        for (Iterator it = rules.iterator(); it.hasNext();) {
            FilterList rules = (FilterList) it.next();
            cosmeticExceptions.addAll(rules.getExceptionCosmeticFilters(domainHostName, genericHideMatched));
        }

        return cosmeticExceptions;
    }

    /**
     * Whether or not the given request is blocked by this FilterSet
     * @param url request to match
     * @param options of the request
     * @return true if request is blocked
     */
    public final boolean matchRequest(String url, RuleOptions options, String domainUrl, String domainHostName) {

        RequestInfo requestInfo = new RequestInfo(url, options, domainUrl, domainHostName);
        MatchResult result = new MatchResult();

        String requestDomainUrl = requestInfo.domainUrl;
        String requestDomainHostName = requestInfo.domainHostName;

        // Must run before the loop: a $genericblock match on the domain turns generic filters off for
        // this request's options.
        domainState.update(requestDomainUrl, requestDomainHostName, rules);

        // disable generic filters if necessary
        if (domainState.isGenericBlockMatched()) {
            requestInfo.options.withGenericFiltersDisabled();
        }

        // Lists are applied in order and the loop stops as soon as an exception matched, because
        // then the result is false whatever later lists say.
        for (int i = 0; i < rules.size() && !result.exceptionMatched; i++) {            
            FilterList rule = (FilterList) rules.get(i);
            rule.applyMatchingFilters(requestInfo, result);
        }

        // An exception always wins over a block.
        return result.blockMatched && !result.exceptionMatched;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(rules.size() * 4096);

        for (int i = 0; i < rules.size(); i++) {
            sb.append("FilterSet#").append(i+1).append(": ").append(rules.get(i));
        }
        return sb.toString();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        FilterSet other = (FilterSet) obj;

        // Order matters: two sets with the same lists in a different order are not equal.
        return (NullSafe.equalsNullSafe(rules, other.rules) );
    }

    public int hashCode() {
        return NullSafe.hashCodeNullSafe(rules);
    }

    // FilterElement implementation

    public final void write(DataOutputStream out) throws IOException {
        FilterIo.writeList(out, rules);
    }

    public static FilterSet read(DataInputStream input) throws IOException {
        return new FilterSet(FilterIo.readFilterLists(input));
    }

    // Private helpers

    private int indexOfRule(String ruleName) {

        for (int i = 0; i < rules.size(); i++) {
            FilterList rule = (FilterList) rules.get(i);
            if (rule.getName().equals(ruleName)) {
                return i;
            }
        }
        return -1;
    }

    private int countCosmeticFilters() {

        int counter = 0;
        for (Iterator iter = rules.iterator(); iter.hasNext();) {
            FilterList rules = (FilterList) iter.next();
            counter += rules.cosmeticFilterCount();
        }

        return counter;
    }
}
