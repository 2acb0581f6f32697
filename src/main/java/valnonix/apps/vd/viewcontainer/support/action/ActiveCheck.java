package valnonix.apps.vd.viewcontainer.support.action;

/**
 * Tells whether a screen may act now.
 */
public interface ActiveCheck {

    /**
     * FileNavigator asks on each run; false makes it keep the action.
     */
    boolean isActive();
}
