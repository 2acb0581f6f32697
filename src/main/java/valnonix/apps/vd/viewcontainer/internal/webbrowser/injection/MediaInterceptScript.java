package valnonix.apps.vd.viewcontainer.internal.webbrowser.injection;

import valnonix.apps.vd.util.AssetReader;

/**
 * The page script that reports a page's video and audio sources to AppJsInterface
 * (MyJsInterface), from the asset mediaIntercept.js.
 */
public final class MediaInterceptScript {
    private static String script;

    private MediaInterceptScript() {}

    /**
     * Synchronized so that two threads cannot both read the asset; later calls get the kept text.
     */
    public static synchronized String getScript() {
        if (script == null) {
            script = AssetReader.readAsset("mediaIntercept.js");
        }
        return script;
    }

    /**
     * The script as a URL to load, for WebViews without evaluateJavascript (before API 19).
     */
    public static String getUrl() {
        // Reads the asset on first use, like getScript.
        return "javascript:" + getScript();
    }
}
