package valnonix.apps.vd.dm.notification;

import android.app.Notification;

/**
 * Builds the notification of a finished download.
 */
public interface FinishNotificationBuilder {
    /**
     * Returns this builder, so the title can be chained into build.
     */
    FinishNotificationBuilder setTitle(String title);

    Notification build();
}
