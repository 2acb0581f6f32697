package valnonix.apps.vd.blocking.rules;

/**
 * One request as the rules see it: its address, its options, and the page that made it.
 */
public final class RequestInfo {
    final String url;
    final RuleOptions options;
    final String domainUrl;
    final String domainHostName;
    final Fingerprint fingerprint;

    public RequestInfo(String url, RuleOptions options, String domainUrl, String domainHostName) {
        this.url = url;
        this.options = options;
        this.domainUrl = domainUrl;
        this.domainHostName = domainHostName;
        // The fingerprint is computed once from the url, so a match check can take it ready-made
        // instead of deriving it for every rule.
        this.fingerprint = new Fingerprint(url);
    }
}
