package valnonix.apps.vd.settings;

/**
 * The answer to a page's location request; stored by name (Settings.getGeolocationHandling).
 */
public enum GeolocationHandling {
    /**
     * Stored by name, so renaming a constant loses the saved choice.
     */
    ALLOW, DENY, ASK
}
