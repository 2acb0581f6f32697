package valnonix.apps.vd.viewcontainer.internal.webbrowser.injection;

import android.app.Activity;

/** Injects script that intercepts media on given online content */
public final class MediaScriptInjector extends ScriptInjector {
    /**
     * Computed once when the class is loaded, so every instance shares the same script.
     */
    private static final String mediaScript = MediaInterceptScript.getScript();

    /**
     * @param activity
     *            Activity whose UI thread runs deferred injections
     */
    public MediaScriptInjector(Activity activity) {
        super(activity);
    }

    @Override
    protected final boolean isEnabled() {
        // Media interception has no preference or whitelist check; only the page script's
        // completion report stops it.
        return !isLoadFinished();
    }

    @Override
    protected final String getScript() {
        return mediaScript;
    }

}
