/*
 * Forwards posting and cancelling, with ids unchanged, to one poster given at construction; as the
 * class is not final, a subclass can override one call and keep the other.
 */
package valnonix.apps.vd.dm.notification.poster;

import android.app.Notification;

/**
 * Hands every call on to the wrapped poster.
 */
public class DelegatingNotificationPoster implements NotificationPoster {

    private NotificationPoster delegate;

    public DelegatingNotificationPoster(NotificationPoster delegate) {
        this.delegate = delegate;
    }

    @Override
    public void postNotification(int id, Notification notification) {
        delegate.postNotification(id, notification);
    }

    @Override
    public void cancelNotification(int id) {
        delegate.cancelNotification(id);
    }
}
