package valnonix.apps.vd.application;

/**
 * Told when the app comes to the foreground (its first activity starts) and goes to the background
 * (its last started activity stops).
 */
public interface AppStateListener {

    /**
     * Called once for each step of the started-activity count from 0 to 1.
     */
    void onForeground();

    void onBackground();
}
