package valnonix.apps.vd.dm.notification.poster;

/**
 * Asked by IntervalNotificationPoster whether it should keep polling.
 */
public interface ActivityChecker {
    boolean isActive();
}
