package valnonix.apps.vd.dm.notification;

import android.app.Notification;

/**
 * Builds the ongoing notification of a pending or running download.
 */
public interface ProgressNotificationBuilder {
    ProgressNotificationBuilder setTitle(String title);

    /**
     * The percent the bar shows, as ProgressCalculator.getPercent gives it.
     */
    ProgressNotificationBuilder setPercent(int percent);

    ProgressNotificationBuilder setPending(boolean pending);

    Notification build();
}
