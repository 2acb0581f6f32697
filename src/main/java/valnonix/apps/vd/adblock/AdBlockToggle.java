/*
 * Reports ad blocking as on or off from the "adBlockEnable" preference, which counts as off when
 * unset; each call reads the preference again.
 */
package valnonix.apps.vd.adblock;

import valnonix.apps.vd.adblock.blocking.filter.FeatureToggle;
import valnonix.apps.vd.settings.Prefs;

final class AdBlockToggle implements FeatureToggle {
    AdBlockToggle() {}

    @Override
    public final boolean isEnabled() {
        return Prefs.getBoolean("adBlockEnable", false);
    }

    @Override
    public final boolean isDisabled() {
        return !Prefs.getBoolean("adBlockEnable", false);
    }
}
