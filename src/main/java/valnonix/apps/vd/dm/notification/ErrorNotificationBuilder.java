package valnonix.apps.vd.dm.notification;

import android.app.Notification;

/**
 * Builds the notification of a failed download; the text is its error message.
 */
public interface ErrorNotificationBuilder {
    /**
     * Each setter returns the builder, so calls chain into build.
     */
    ErrorNotificationBuilder setTitle(String title);

    ErrorNotificationBuilder setText(String text);

    Notification build();
}
