/*
 * Decides, for a WebView page, whether a sub-request or popup is blocked and which cosmetic
 * selectors apply. Each public check first consults the FeatureToggle and page whitelisting. It
 * then builds a RuleOptions describing the request and passes it to the FilterSetMatcher: the
 * resource type comes from the path extension or the X-Requested-With header, third-party status
 * is judged against the canonical page URL, and popups get a popup flag. Page URLs are reduced by
 * toCanonicalUrl before the whitelist lookup and the third-party comparison.
 */
package valnonix.apps.vd.blocking;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import valnonix.apps.vd.adblock.blocking.cache.FilterSetMatcher;
import valnonix.apps.vd.adblock.blocking.matching.DomainMatcher;
import valnonix.apps.vd.adblock.blocking.filter.FeatureToggle;
import valnonix.apps.vd.adblock.blocking.filter.FilterIndex;
import valnonix.apps.vd.adblock.blocking.filter.SubscriptionListProvider;
import valnonix.apps.vd.blocking.rules.RuleOptions;
import valnonix.apps.vd.util.FileTypes;
import valnonix.apps.vd.util.FileUtils;
import valnonix.apps.vd.util.HostNormalizer;
import valnonix.apps.vd.util.UrlUtils;

public final class RequestBlocker {
    /**
     * Returned for disabled or whitelisted pages; every caller gets this same instance, so it must
     * not be modified.
     */
    private static final List EMPTY_LIST = new ArrayList();
    private String pageUrl;
    private FilterSetMatcher filterSet;
    private SubscriptionListProvider whitelistSource;
    private FilterIndex filterIndex;
    private FeatureToggle policyGate;
    /**
     * Anchored with ^ and $, so find() accepts only a whole extension such as html, xhtml, html5,
     * php5, asp or jsp, not one that merely contains html.
     */
    private static final Pattern documentExtensionPattern =
            Pattern.compile("^(x?html?|phtml|html5|php\\d?|aspx?|jsp)$");

    public RequestBlocker(String pageUrl,
                          FilterSetMatcher filterSet,
                          SubscriptionListProvider whitelistSource,
                          FilterIndex filterIndex,
                          FeatureToggle policyGate) {
        this.pageUrl = pageUrl;
        this.filterSet = filterSet;
        this.whitelistSource = whitelistSource;
        this.filterIndex = filterIndex;
        this.policyGate = policyGate;
    }

    /**
     * An exact whitelist hit on the canonical form, or a positive FilterSetMatcher.isBlocked on
     * the raw and canonical URL, makes shouldBlockUrl, shouldBlockRequest and shouldBlockPopup
     * return false for that page.
     */
    private boolean isWhitelistedPage(String url) {
        String canonicalUrl = toCanonicalUrl(url);
        return matchesExactWhitelist(canonicalUrl) || filterSet.isBlocked(url, canonicalUrl);
    }

    /**
     * Same exact-whitelist lookup as isWhitelistedPage, but it falls back to matchesAnyRule; the
     * two cosmetic getters use this variant.
     */
    public final boolean isWhitelisted(String url) {
        String canonicalUrl = toCanonicalUrl(url);
        return matchesExactWhitelist(canonicalUrl) || filterSet.matchesAnyRule(url, canonicalUrl);
    }

    /**
     * Without a gate or whitelist hit, selectors come from getMatchingRules; getStyleSelectors
     * differs only in calling getCosmeticMatches.
     */
    public final List getCosmeticSelectors(String url) {
        if (policyGate.isDisabled() || isWhitelisted(url)) {
            return EMPTY_LIST;
        }
        return filterSet.getMatchingRules(url, toCanonicalUrl(url));
    }

    public final List getStyleSelectors(String url) {
        if (policyGate.isDisabled() || isWhitelisted(url)) {
            return EMPTY_LIST;
        }
        return filterSet.getCosmeticMatches(url, toCanonicalUrl(url));
    }

    public final boolean shouldBlockUrl(String url, String pageUrl) {
        if (policyGate.isDisabled() || isWhitelistedPage(pageUrl)) {
            return false;
        }
        // The request's type and third-party status are derived from the URL string alone,
        // relative to the canonical page URL.
        return matchAndLog(url, parseUrlContext(url, toCanonicalUrl(pageUrl)), pageUrl);
    }

    public final boolean shouldBlockRequest(WebResourceRequest request, String pageUrl) {
        // Main-frame navigations are never blocked here; only the page's sub-resources go through
        // matching.
        if (policyGate.isDisabled() || request.isForMainFrame() || isWhitelistedPage(pageUrl)) {
            return false;
        }
        RuleOptions ruleOptions = resolveRequestContext(request, toCanonicalUrl(pageUrl));
        return matchAndLog(request.getUrl().toString(), ruleOptions, pageUrl);
    }

    /**
     * Same as shouldBlockUrl, but the context is built with the popup flag set, which matchAndLog
     * reports as a popup block.
     */
    public final boolean shouldBlockPopup(String url, String pageUrl) {
        if (policyGate.isDisabled() || isWhitelistedPage(pageUrl)) {
            return false;
        }
        return matchAndLog(url, parsePopupContext(url, toCanonicalUrl(pageUrl)), pageUrl);
    }

    /**
     * Returns true exactly when FilterSetMatcher.matchRequest does, passing it the page URL both
     * as given and in canonical form.
     */
    private boolean matchAndLog(String url, RuleOptions ruleOptions, String pageUrl) {
        if (!filterSet.matchRequest(url, ruleOptions, pageUrl, toCanonicalUrl(pageUrl))) {
            return false;
        }
        StringBuilder append = new StringBuilder().append("Blocking ");
        append.append(ruleOptions.isPopup() ? "popup " : "");
        append.append("request: ");
        append.append(url);
        return true;
    }

    /**
     * Returns the host after HostNormalizer.stripWwwPrefixes, or the input unchanged when
     * UrlUtils.getHost finds no host (null or empty), so strings without a host still yield a key
     * for lookups.
     */
    private static String toCanonicalUrl(String url) {
        String host = UrlUtils.getHost(url);
        if (host == null || host.isEmpty()) {
            return url;
        }
        return HostNormalizer.stripWwwPrefixes(host);
    }

    /**
     * Linear scan with exact String equality: an entry hits only when it equals the canonical form
     * character for character, and no suffix or subdomain matching is done here.
     */
    private boolean matchesExactWhitelist(String canonicalUrl) {
        for (String whitelistedUrl : (List<String>) whitelistSource.getSubscriptions()) {
            if (canonicalUrl.equals(whitelistedUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the matching context for a WebView request; requests carrying X-Requested-With:
     * XMLHttpRequest get only the xmlhttprequest type and skip extension and third-party analysis.
     */
    private static RuleOptions resolveRequestContext(WebResourceRequest request, String pageDomain) {
        RuleOptions ruleOptions = new RuleOptions();
        try {
            boolean isXmlHttpRequest;
            String requestedWith;
            // A null header map is treated the same as a missing X-Requested-With header.
            Map<String, String> requestHeaders = request.getRequestHeaders();
            if (requestHeaders != null) {
                requestedWith = requestHeaders.get("X-Requested-With");
            } else {
                requestedWith = null;
            }
            if (requestedWith == null || !requestedWith.equals("XMLHttpRequest")) {
                isXmlHttpRequest = false;
            } else {
                isXmlHttpRequest = true;
            }
            if (isXmlHttpRequest) {
                ruleOptions.withXmlHttpRequest();
                return ruleOptions;
            }
            applyUrlContext(request.getUrl(), pageDomain, ruleOptions);
        } catch (Exception e) {
            StringBuilder append = new StringBuilder().append("Exception while getting resource context for request: ");
            append.append(request.getUrl().toString());
            ruleOptions.withOther();
        }
        return ruleOptions;
    }

    private static RuleOptions parseUrlContext(String url, String pageDomain) {
        RuleOptions ruleOptions = new RuleOptions();
        try {
            applyUrlContext(Uri.parse(url), pageDomain, ruleOptions);
        } catch (Exception e) {
            ruleOptions.withOther();
        }
        return ruleOptions;
    }

    /**
     * Sets one resource type and, for hierarchical URIs with a host, the third-party flag. Opaque
     * URIs such as mailto:x get only the other type and no third-party setting.
     */
    private static void applyUrlContext(Uri uri, String pageDomain, RuleOptions ruleOptions) {
        boolean thirdParty = true;
        if (uri.isOpaque()) {
            ruleOptions.withOther();
            return;
        }
        String extension;
        String path = uri.getPath();
        if (path != null) {
            extension = FileUtils.getExtension(path).toLowerCase();
        } else {
            extension = null;
        }
        if (extension == null || extension.isEmpty()) {
            ruleOptions.withOther();
        } else {
            String lowerExtension = extension.toLowerCase();
            if (lowerExtension.equals("js")) {
                ruleOptions.withScript();
            } else if (lowerExtension.equals("css")) {
                ruleOptions.withStylesheet();
            } else if (FileTypes.isImage(lowerExtension)) {
                ruleOptions.withImage();
            } else if (lowerExtension.equals("swf")) {
                ruleOptions.withObject();
            } else if (documentExtensionPattern.matcher(lowerExtension).find()) {
                ruleOptions.withSubdocument();
            } else {
                ruleOptions.withOther();
            }
        }
        String host = uri.getHost();
        // Hierarchical URIs without a host, such as a relative path, are treated as first-party.
        if (host == null || host.isEmpty()) {
            ruleOptions.withoutThirdParty();
            return;
        }
        String normalizedHost = HostNormalizer.stripWwwPrefixes(host);
        if (DomainMatcher.matchesDomain(normalizedHost, pageDomain)) {
            // A matching host stays first-party while fewer than two dots precede the page's domain
            int prefixLength = normalizedHost.length() - pageDomain.length();
            // Example, assuming matchesDomain accepts each host, with pageDomain example.com:
            // ads.example.com leaves the prefix "ads." with one dot, so it is first-party.
            // a.b.example.com has the prefix "a.b.", and the loop stops at the second dot with
            // dotCount 2, so it is third-party. example.com itself has prefix length 0.
            int index = 0;
            int dotCount = 0;
            while (index < prefixLength && (normalizedHost.charAt(index) != '.' || (dotCount = dotCount + 1) < 2)) {
                index++;
            }
            if (dotCount < 2) {
                thirdParty = false;
            }
        }
        // A host that matchesDomain rejects stays third-party.
        if (thirdParty) {
            ruleOptions.withThirdParty();
        } else {
            ruleOptions.withoutThirdParty();
        }
    }

    /**
     * The popup flag is set before the URL context, and parse failures are swallowed, so the flag
     * always survives.
     */
    private static RuleOptions parsePopupContext(String url, String pageDomain) {
        RuleOptions ruleOptions = new RuleOptions();
        ruleOptions.withPopup();
        try {
            applyUrlContext(Uri.parse(url), pageDomain, ruleOptions);
        } catch (Exception e) {
        }
        return ruleOptions;
    }
}
