package valnonix.apps.vd.ads.interstitial;

/**
 * Stand-in for the interstitial ad service, which is not part of this build: the drawer items
 * and the page-load hook call it, and it shows nothing.
 */
public final class Interstitials {

    /**
     * Never made: only the static hooks are called.
     */
    private Interstitials() {}

    public static void tryShow() {
    }

    public static void onPageLoadStarted() {
    }
}
