package valnonix.apps.vd.viewcontainer.support.action;

/**
 * An action that may have to wait until its screen is active.
 */
public interface PendingAction {

    /**
     * Runs on the caller's thread, from FileNavigator.run or resume.
     */
    void run();
}
