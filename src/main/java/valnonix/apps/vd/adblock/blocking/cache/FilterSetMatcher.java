package valnonix.apps.vd.adblock.blocking.cache;

import java.util.List;

import valnonix.apps.vd.blocking.rules.RuleOptions;

/**
 * The questions a RequestBlocker asks of a FilterSet.
 */
public interface FilterSetMatcher {
    boolean isBlocked(String domainUrl, String domainHostName);

    boolean matchesAnyRule(String domainUrl, String domainHostName);

    List getMatchingRules(String domainUrl, String domainHostName);

    List getCosmeticMatches(String domainUrl, String domainHostName);

    boolean matchRequest(String url, RuleOptions options, String domainUrl, String domainHostName);
}
