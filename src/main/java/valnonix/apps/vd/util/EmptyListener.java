package valnonix.apps.vd.util;

/**
 * Ignores every state change; used until a container sets up its toolbar.
 */
public final class EmptyListener implements StateListener {

    /**
     * All three calls are empty, so they are fine in any order.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStateChanged(boolean visible) {
    }

    @Override
    public void onStop() {
    }
}
