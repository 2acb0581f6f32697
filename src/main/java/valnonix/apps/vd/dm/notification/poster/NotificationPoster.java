package valnonix.apps.vd.dm.notification.poster;

import android.app.Notification;

/**
 * Posts and removes notifications by id.
 */
public interface NotificationPoster {
    /**
     * The same id is what cancelNotification takes to remove it.
     */
    void postNotification(int id, Notification notification);

    void cancelNotification(int id);
}
