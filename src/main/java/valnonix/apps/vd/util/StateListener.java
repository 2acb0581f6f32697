package valnonix.apps.vd.util;

/**
 * Receives start, stop and connectivity changes in between.
 */
public interface StateListener {

    void onStart();
    void onStateChanged(boolean connected);
    void onStop();

}
