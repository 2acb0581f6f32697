package valnonix.apps.vd.adblock.blocking.filter;

/**
 * Switch that turns a blocking engine on or off.
 */
public interface FeatureToggle {
    boolean isEnabled();

    boolean isDisabled();
}
