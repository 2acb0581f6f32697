/*
 * Template for download-finished notifications: build requires a title, lets the subclass ensure
 * its channel, then fills the subclass's builder with the finished icon, a fixed body text from
 * resources and the finished content intent. The notification clears itself when tapped.
 */
package valnonix.apps.vd.dm.notification.builder;

import android.app.Notification;
import android.content.Context;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dm.notification.FinishNotificationBuilder;

public abstract class AbstractFinishNotificationBuilder implements FinishNotificationBuilder {

    private Context context;

    private String title;

    public AbstractFinishNotificationBuilder(Context context) {
        this.context = context;
    }

    @Override
    public final FinishNotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public final Notification build() {
        // Only the title is required; the body text always comes from resources.
        if (title == null) throw new RuntimeException("Title not set in download finish notification builder");

        ensureChannel();

        return createBuilder()
                .setSmallIcon(R.drawable.ic_stat_notify_download_finished)
                .setContentTitle(title)
                .setContentText(context.getString(R.string.notificationDownloadFinishedText))
                .setContentIntent(NotificationIntents.getFinishedContentIntent(context))
                .setAutoCancel(true)
                .build();
    }

    protected abstract Notification.Builder createBuilder();

    protected abstract void ensureChannel();

    protected final Context getContext() {
        return context;
    }
}
