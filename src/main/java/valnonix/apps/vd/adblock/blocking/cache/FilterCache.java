package valnonix.apps.vd.adblock.blocking.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import valnonix.apps.vd.blocking.rules.FilterList;
import valnonix.apps.vd.blocking.rules.FilterSet;
import valnonix.apps.vd.blocking.rules.RuleOptions;

/**
 * Holds the FilterSet of the subscribed ad-block lists. Every call takes the lock, since WebViews
 * ask from several threads at once and a FilterSet keeps per-page state between calls.
 */
public class FilterCache implements FilterSetMatcher {
    private static FilterCache instance;
    private FilterSet filterSet = new FilterSet();

    protected FilterCache() {
    }

    public static synchronized FilterCache getInstance() {
        if (instance == null) {
            instance = new FilterCache();
        }
        return instance;
    }

    /**
     * Replaces the set by the one serialized in bytes; unreadable bytes leave an empty set.
     */
    public final synchronized void store(byte[] bytes) {
        try {
            filterSet = FilterSet.read(new DataInputStream(new ByteArrayInputStream(bytes)));
        } catch (IOException e) {
            filterSet = new FilterSet();
        }
    }

    public final synchronized byte[] getBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            filterSet.write(new DataOutputStream(bytes));
        } catch (IOException e) {
            // A ByteArrayOutputStream does not fail.
        }
        return bytes.toByteArray();
    }

    public final synchronized void setFilterSet(FilterSet filterSet) {
        this.filterSet = filterSet;
    }

    /**
     * A list replaces the one of the same name.
     */
    public final synchronized void addList(FilterList filterList) {
        filterSet.addRule(filterList);
    }

    public final synchronized void removeList(String name) {
        filterSet.removeRule(name);
    }

    public final synchronized List getListNames() {
        return filterSet.getRuleNames();
    }

    /**
     * True while no list has been loaded.
     */
    public final synchronized boolean isStale() {
        return !filterSet.hasRules();
    }

    @Override
    public final synchronized boolean isBlocked(String domainUrl, String domainHostName) {
        return filterSet.isBlocked(domainUrl, domainHostName);
    }

    @Override
    public final synchronized boolean matchesAnyRule(String domainUrl, String domainHostName) {
        return filterSet.matchesAnyRule(domainUrl, domainHostName);
    }

    @Override
    public final synchronized List getMatchingRules(String domainUrl, String domainHostName) {
        return filterSet.getMatchingRules(domainUrl, domainHostName);
    }

    @Override
    public final synchronized List getCosmeticMatches(String domainUrl, String domainHostName) {
        return filterSet.getCosmeticMatches(domainUrl, domainHostName);
    }

    @Override
    public final synchronized boolean matchRequest(String url, RuleOptions options, String domainUrl, String domainHostName) {
        return filterSet.matchRequest(url, options, domainUrl, domainHostName);
    }
}
