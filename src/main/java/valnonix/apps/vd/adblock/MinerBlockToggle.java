package valnonix.apps.vd.adblock;

import valnonix.apps.vd.adblock.blocking.filter.FeatureToggle;
import valnonix.apps.vd.adddownload.PurchaseChecker;
import valnonix.apps.vd.settings.Prefs;

final class MinerBlockToggle implements FeatureToggle {
    private MinerBlockToggle() {}

    MinerBlockToggle(byte unused) {
        this();
    }

    public final boolean isEnabled() {
        // Miner blocking is on unless the preference turns it off after a purchase.
        return Prefs.getBoolean("minerBlockEnable", true) || !PurchaseChecker.isPurchased();
    }

    public final boolean isDisabled() {
        return !isEnabled();
    }
}
