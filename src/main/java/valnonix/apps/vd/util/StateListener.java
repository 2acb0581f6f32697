package valnonix.apps.vd.util;

/**
 * Receives start, stop and visibility changes in between.
 */
public interface StateListener {

    void onStart();
    void onStateChanged(boolean visible);
    void onStop();

}
