package valnonix.apps.vd.viewcontainer.support.action;

/**
 * Runs an action at once while the screen is active; otherwise keeps the latest one for resume.
 */
public final class FileNavigator {
    private final ActiveCheck check;
    private PendingAction pending;

    public FileNavigator(ActiveCheck check) {
        this.check = check;
    }

    public void run(PendingAction action) {
        if (check.isActive()) {
            pending = null;
            action.run();
        } else {
            // Only the latest waits; an earlier one is replaced and never runs.
            pending = action;
        }
    }

    /**
     * Runs the kept action, if any, once.
     */
    public void resume() {
        PendingAction action = pending;
        // Cleared before running, so an action that calls resume does not run twice.
        pending = null;
        if (action != null) {
            action.run();
        }
    }
}
