package valnonix.apps.vd.blocking.rules;

/**
 * What the lists of a set found for one request: a blocking rule and/or an exception rule.
 */
public final class MatchResult {
    /**
     * Both flags start false and both may be set for the same request, so one does not rule out
     * the other.
     */
    boolean blockMatched;
    boolean exceptionMatched;
}
