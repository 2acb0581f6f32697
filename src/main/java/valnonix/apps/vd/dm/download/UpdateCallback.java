package valnonix.apps.vd.dm.download;

/**
 * What UpdateThrottle persists, and whether the database is too busy for it now.
 */
public interface UpdateCallback {
    /**
     * Called by UpdateThrottle at most once per interval, or when forced.
     */
    void update();

    boolean isOverloaded();
}
