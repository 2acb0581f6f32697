/*
 * Supplies the ad-block element-hiding script to ScriptInjector's injection hooks. Injection is
 * allowed only while the page has not reported completion, ad blocking is switched on, and the
 * current URL is not whitelisted.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.injection;

import android.app.Activity;

import valnonix.apps.vd.adblock.AdBlockFilterList;
import valnonix.apps.vd.adblock.UpdatePolicies;
import valnonix.apps.vd.settings.Prefs;
import valnonix.apps.vd.util.AssetReader;

/** Injects script to block ads on given online content */
public final class AdBlockScriptInjector extends ScriptInjector {
    /**
     * Read from assets once on first use and then shared by every instance. The cached string
     * includes the javascript: prefix.
     */
    private static String adBlockScript;

    private AdBlockFilterList adBlockFilterList = new AdBlockFilterList();
    private UpdatePolicies blockSettings = new UpdatePolicies();

    /**
     * @param activity
     *            Activity whose UI thread runs deferred injections
     */
    public AdBlockScriptInjector(Activity activity) {
        super(activity);
    }

    @Override
    protected final boolean isEnabled() {
        return !isLoadFinished() && Prefs.getBoolean("adBlockEnable", false) && !adBlockFilterList.isWhitelisted(getUrl());
    }

    @Override
    protected final String getScript() {
        if (adBlockScript == null) {
            adBlockScript = "javascript:" + AssetReader.readAsset("adBlockSelectorHiding.js");
        }

        return adBlockScript;
    }

}
