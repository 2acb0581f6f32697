/*
 * Pauses or resumes layout, parsing and JavaScript timers for every WebView in the process. The
 * call acts globally, so a throwaway WebView is enough to reach them.
 */
package valnonix.apps.vd.util;

import android.content.Context;
import android.webkit.WebView;

public class WebViewTimers {
    private static final String TAG = "be";

    private WebViewTimers() {}

    public static void pauseTimers(Context context) {
        new WebView(context).pauseTimers();
    }

    public static void resumeTimers(Context context) {
        new WebView(context).resumeTimers();
    }
}
