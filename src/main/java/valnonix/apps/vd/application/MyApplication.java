/*
 * Application object that keeps a static handle to itself, the default shared preferences and the
 * foreground and paused flags. onCreate turns off HTTP keep-alive, registers the application as
 * its own state listener, loads the preferences and starts all downloads. onForeground and
 * onBackground then resume or pause WebView timers and update the foreground flag. Each state
 * listener is registered through a map from the listener to the activity-lifecycle wrapper created
 * for it.
 */
package valnonix.apps.vd.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import valnonix.apps.vd.dm.DownloadController;
import valnonix.apps.vd.util.WebViewTimers;

public class MyApplication extends Application implements AppStateListener {

    private static final String TAG = "MyApplication";
    private static MyApplication instance;

    public MyApplication() {
        // Set in the constructor, so getInstance works before onCreate, but getPreferences returns
        // null until onCreate runs.
        instance = this;
    }

    private boolean foreground = true;
    private boolean paused = false;
    private SharedPreferences preferences;
    /**
     * Keyed by listener, so unregisterStateListener can find the exact wrapper object that was
     * registered.
     */
    private Map listeners = new HashMap();

    @Override
    public void onCreate() {
        super.onCreate();
        // This JVM system property turns off persistent HTTP connections for HttpURLConnection in
        // the whole process.
        System.setProperty("http.keepAlive", "false");
        registerStateListener(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        foreground = true;
        paused = false;

        // Runs on every process start, after the preferences are loaded.
        new DownloadController().startAllDownloads();
    }
    @Override
    public final void onForeground() {
        WebViewTimers.resumeTimers(this);
        // Only the foreground transition notifies the download controller; the background path
        // just pauses timers.
        new DownloadController().notifyEnterForeground();
        foreground = true;
    }

    @Override
    public final void onBackground() {
        WebViewTimers.pauseTimers(this);
        foreground = false;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public final boolean isForeground() {
        return foreground;
    }

    public final void registerStateListener(AppStateListener listener) {
        // A repeat registration is ignored, so one listener never gets two wrappers and duplicate
        // callbacks.
        if (listeners.containsKey(listener)) {
            // Already registered
            return;
        }
        ActivityLifecycleListener activityLifecycleListener = new ActivityLifecycleListener(listener);
            listeners.put(listener, activityLifecycleListener);
        registerActivityLifecycleCallbacks(activityLifecycleListener);
    }

    public final void unregisterStateListener(AppStateListener listener) {
        ActivityLifecycleListener activityLifecycleListener = (ActivityLifecycleListener) listeners.get(listener);
        // Listeners that were never registered are ignored.
        if (activityLifecycleListener != null) {
            listeners.remove(listener);
            unregisterActivityLifecycleCallbacks(activityLifecycleListener);
        }
    }

    /**
     * Only callers set this flag; nothing here ties it to the foreground state.
     */
    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final boolean isPaused() {

        return paused;
    }

    public final SharedPreferences getPreferences() {

        return preferences;
    }
}
