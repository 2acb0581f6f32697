/*
 * Checks the Adblock Plus rule syntax from FilterListParser to the answers of RequestBlocker. Each
 * blocker is built from a FilterSet holding one list parsed from the given rules, a feature toggle
 * that is always on, a fixed host whitelist (empty unless given) and a new FilterIndex, so only
 * the given rules decide. The tests cover anchors and separators, wildcards and regexes, type,
 * party and domain options, exceptions, page-level exceptions, cosmetic selectors, and how the
 * list header gives the homepage, expiry, version and validity.
 */
package valnonix.apps.vd.blocking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

import valnonix.apps.vd.adblock.blocking.filter.FeatureToggle;
import valnonix.apps.vd.adblock.blocking.filter.FilterIndex;
import valnonix.apps.vd.adblock.blocking.filter.SubscriptionListProvider;
import valnonix.apps.vd.blocking.rules.FilterList;
import valnonix.apps.vd.blocking.rules.FilterRule;
import valnonix.apps.vd.blocking.rules.FilterSet;
import valnonix.apps.vd.filterlist.FilterListParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rule syntax as the parser reads it and RequestBlocker applies it.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {
    /**
     * The page's host is a subdomain of news.example, so rules limited to that domain apply to it.
     */
    private static final String PAGE = "http://www.news.example/article";

    /**
     * Puts the list header in front and joins the rules with newlines, so every call parses them
     * as one list.
     */
    private static FilterSet set(String... rules) {
        FilterSet filterSet = new FilterSet();
        filterSet.addRule(FilterListParser.parse("list", "[Adblock Plus 2.0]\n" + String.join("\n", rules)));
        return filterSet;
    }

    /**
     * With no hosts given, the varargs array is empty, and so is the whitelist.
     */
    private static RequestBlocker blocker(FilterSet filterSet, final String... whitelistedHosts) {
        FeatureToggle on = new FeatureToggle() {
            public boolean isEnabled() { return true; }
            public boolean isDisabled() { return false; }
        };
        SubscriptionListProvider whiteList = new SubscriptionListProvider() {
            public List getSubscriptions() { return Arrays.asList(whitelistedHosts); }
        };
        return new RequestBlocker("test", filterSet, whiteList, new FilterIndex(), on);
    }

    private static boolean blocks(String rule, String url) {
        return blocker(set(rule)).shouldBlockUrl(url, PAGE);
    }

    @Test
    public void anchorsAndSeparators() {
        // "||" anchors at the start of the host or of a subdomain and matches the host in any
        // case; a longer host, extra leading letters, or the pattern appearing only in the query
        // all fail.
        assertTrue(blocks("||ads.example^", "http://ads.example/x.js"));
        assertTrue(blocks("||ads.example^", "https://cdn.ads.example/x"));
        assertTrue(blocks("||ads.example^", "http://ADS.example"));
        assertFalse(blocks("||ads.example^", "http://badads.example/x"));
        assertFalse(blocks("||ads.example^", "http://ads.example.org/x"));
        assertFalse(blocks("||ads.example^", "http://other.example/?u=ads.example/"));
        // A single "|" anchors at the very start of the URL, scheme included, so the https form
        // fails.
        assertTrue(blocks("|http://track.", "http://track.example/p"));
        assertFalse(blocks("|http://track.", "https://track.example/p"));
        // A trailing "|" anchors at the end, so an added query string makes the match fail.
        assertTrue(blocks("/pixel.gif|", "http://x.example/pixel.gif"));
        assertFalse(blocks("/pixel.gif|", "http://x.example/pixel.gif?id=1"));
        // "^" matches a separator such as "?" but not a letter, so the "admin" path does not
        // match.
        assertTrue(blocks("/ad^", "http://x.example/ad?size=1"));
        assertFalse(blocks("/ad^", "http://x.example/admin"));
    }

    @Test
    public void wildcardsAndRegexes() {
        // "*" spans several path segments but keeps the order of the parts around it.
        assertTrue(blocks("/banner/*/img^", "http://x.example/banner/a/b/img?w=1"));
        assertFalse(blocks("/banner/*/img^", "http://x.example/img/banner/a"));
        assertTrue(blocks("|http://*.example/ads/", "http://cdn.example/ads/1.png"));
        // A rule between slashes is a regex, and it matches regardless of case: "AD42" matches
        // "ad[0-9]+".
        assertTrue(blocks("/\\/ad[0-9]+\\.js/", "http://x.example/AD42.js"));
        assertFalse(blocks("/\\/ad[0-9]+\\.js/", "http://x.example/ads.js"));
        // The same regex rule twice is one member of a hash set.
        assertEquals(1, new HashSet<>(Arrays.asList(new FilterRule(Pattern.compile("/ad[0-9]+"), null, false),
                new FilterRule(Pattern.compile("/ad[0-9]+"), null, false))).size());
        // A regex Java cannot read is skipped, the rest of the list stays.
        assertTrue(blocker(set("/(unclosed/", "||ads.example^")).shouldBlockUrl("http://ads.example/", PAGE));
    }

    /**
     * Type options limit a rule to the kinds of request, "~" inverts a type, third-party compares
     * the hosts of request and page, and an unknown option drops the rule.
     */
    @Test
    public void typeAndPartyOptions() {
        RequestBlocker blocker = blocker(set("||cdn.example^$script,third-party", "||img.example^$~image",
                "||pop.example^$popup", "||xhr.example^$xmlhttprequest", "||font.example^$font", "||x.example^$badoption"));
        // Script plus third-party: a script from another host is blocked, a stylesheet is not, and
        // the same script is allowed when the page is on that host.
        assertTrue(blocker.shouldBlockUrl("http://cdn.example/lib.js", PAGE));
        assertFalse(blocker.shouldBlockUrl("http://cdn.example/style.css", PAGE));
        assertFalse(blocker.shouldBlockUrl("http://cdn.example/lib.js", "http://cdn.example/"));
        // "$~image" blocks everything except images: the HTML page is blocked and the PNG is not.
        assertTrue(blocker.shouldBlockUrl("http://img.example/page.html", PAGE));
        assertFalse(blocker.shouldBlockUrl("http://img.example/a.png", PAGE));
        // $popup only answers the popup check, and a popup check is no XHR or font request.
        assertFalse(blocker.shouldBlockUrl("http://pop.example/", PAGE));
        assertTrue(blocker.shouldBlockPopup("http://pop.example/", PAGE));
        assertFalse(blocker.shouldBlockPopup("http://xhr.example/", PAGE));
        assertFalse(blocker.shouldBlockUrl("http://font.example/f.woff", PAGE));
        // A rule with an unknown option is left out.
        assertFalse(blocker.shouldBlockUrl("http://x.example/", PAGE));
    }

    @Test
    public void domainOptionAndExceptions() {
        RequestBlocker blocker = blocker(set("||ads.example^$domain=news.example|~sport.news.example",
                "||track.example^", "@@||track.example/allowed^"));
        // The domain option covers subdomains at any depth, minus the one excluded with "~"; a
        // page on another domain is never matched.
        assertTrue(blocker.shouldBlockUrl("http://ads.example/a", PAGE));
        assertTrue(blocker.shouldBlockUrl("http://ads.example/a", "http://m.local.news.example/"));
        assertFalse(blocker.shouldBlockUrl("http://ads.example/a", "http://sport.news.example/"));
        assertFalse(blocker.shouldBlockUrl("http://ads.example/a", "http://other.example/"));
        assertTrue(blocker.shouldBlockUrl("http://track.example/p", PAGE));
        // The @@ rule limited to a path lets that path through, while the rest of the host stays
        // blocked.
        assertFalse(blocker.shouldBlockUrl("http://track.example/allowed/p", PAGE));
        // Neither the main frame nor a page on the host whitelist is filtered.
        assertFalse(blocker(set("||track.example^"), "news.example").shouldBlockUrl("http://track.example/p", PAGE));
    }

    /**
     * Page-level exceptions: $document lets everything through and whitelists the page, $elemhide
     * only hides nothing, $generichide drops the generic selectors, and $genericblock drops the
     * generic block rules.
     */
    @Test
    public void pageExceptions() {
        FilterSet filterSet = set("||ads.example^", "##.ad", "news.example##.local", "other.example#@#.ad",
                "@@||shop.example^$document", "@@||blog.example^$elemhide", "@@||forum.example^$generichide",
                "@@||video.example^$genericblock", "||cdn.example^$domain=video.example");
        RequestBlocker blocker = blocker(filterSet);
        // $document: nothing on the shop page is blocked, and the page counts as whitelisted.
        assertFalse(blocker.shouldBlockUrl("http://ads.example/", "http://shop.example/cart"));
        assertTrue(blocker.isWhitelisted("http://shop.example/"));
        // $elemhide whitelists the blog page and leaves it without selectors, yet its requests are
        // still blocked.
        assertTrue(blocker.isWhitelisted("http://blog.example/"));
        assertEquals(Collections.EMPTY_LIST, blocker.getCosmeticSelectors("http://blog.example/"));
        assertTrue(blocker.shouldBlockUrl("http://ads.example/", "http://blog.example/"));
        // $genericblock leaves only the rules limited to the page's domain.
        assertFalse(blocker.shouldBlockUrl("http://ads.example/", "http://video.example/"));
        // On the video page, the cdn rule limited to video.example still blocks.
        assertTrue(blocker.shouldBlockUrl("http://cdn.example/", "http://video.example/"));
        // $generichide leaves the forum page with no selectors, since the generic one is dropped
        // and the other applies only to news.example.
        assertEquals(new ArrayList(), blocker.getCosmeticSelectors("http://forum.example/"));
        assertFalse(blocker.isWhitelisted(PAGE));
    }

    /**
     * Cosmetic rules: generic and domain-limited selectors, an exclusion with "~", an exception
     * with "#@#", and an extended "#?#" rule for another domain.
     */
    @Test
    public void cosmeticRules() {
        RequestBlocker blocker = blocker(set("##.ad", "news.example,~sport.news.example##div.sponsor",
                "news.example#@#.ad", "example.org#?#div:-abp-has(.ad)"));
        // The page gets the generic selector and the domain's one, in that order, .ad included
        // despite the #@# exception; the "#?#" rule's selector appears in neither list, and
        // getStyleSelectors returns only .ad.
        assertEquals(Arrays.asList(".ad", "div.sponsor"), blocker.getCosmeticSelectors(PAGE));
        assertEquals(Arrays.asList(".ad"), blocker.getStyleSelectors(PAGE));
        // The "~" exclusion removes div.sponsor on the sport subdomain, leaving only the generic
        // selector.
        assertEquals(Arrays.asList(".ad"), blocker.getCosmeticSelectors("http://sport.news.example/"));
    }

    @Test
    public void headerAndInvalidLists() {
        // Lines end in CRLF; the homepage is URL-decoded and loses its trailing slash; "2 days"
        // becomes 2 × 86400 seconds; only the rule counts as a matching filter, not the header or
        // comment lines.
        FilterList list = FilterListParser.parse("http://lists.example/l.txt", "[Adblock Plus 2.0]\r\n"
                + "! Title: Example list\r\n! Homepage: http%3A%2F%2Flists.example%2F\r\n! Expires: 2 days (update)\r\n"
                + "! Version: 20240101\r\n!--- comment ---\r\n||ads.example^\r\n");
        assertTrue(list.isValid());
        assertEquals("http://lists.example", list.getHomepage());
        assertEquals(2 * 86400, list.getExpireTime());
        assertEquals(1, list.matchingFilterCount());
        assertTrue(list.toString().contains("title: Example list"));
        assertTrue(list.toString().contains("version: 20240101"));
        // "12 hours" becomes 12 × 3600 seconds, and a version that is not a number shows as -1 in
        // toString.
        FilterList hours = FilterListParser.parse("l", "[Adblock]\n! Expires: 12 hours\n! Version: x");
        assertEquals(12 * 3600, hours.getExpireTime());
        assertTrue(hours.toString().contains("version: -1"));
        // Text with no list header, such as an HTML error page, is not a valid list.
        assertFalse(FilterListParser.parse("l", "<html><body>Not found</body></html>").isValid());
    }
}
