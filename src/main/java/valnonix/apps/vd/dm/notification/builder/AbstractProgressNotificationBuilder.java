/*
 * Template for ongoing download-progress notifications: callers set title, percent and pending
 * flag, and build throws until all three are set. The text and progress bar are chosen from those
 * values and placed in the subclass's builder as an ongoing notification, after the subclass has
 * ensured its channel.
 */
package valnonix.apps.vd.dm.notification.builder;

import android.app.Notification;
import android.content.Context;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dm.notification.ProgressNotificationBuilder;

public abstract class AbstractProgressNotificationBuilder implements ProgressNotificationBuilder {

    private Context context;
    private String downloadingText;
    private String pendingText;

    private String title;
    /**
     * Boxed so that null can mean "not set yet", which build checks for.
     */
    private Integer percent;
    private Boolean pending;

    public AbstractProgressNotificationBuilder(Context context) {
        this.context = context;
        downloadingText = context.getString(R.string.notificationDownloadingText);
        pendingText = context.getString(R.string.downloadPending);
    }

    @Override
    public final ProgressNotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public final ProgressNotificationBuilder setPercent(int percent) {
        this.percent = percent;
        return this;
    }

    @Override
    public final ProgressNotificationBuilder setPending(boolean pending) {
        this.pending = pending;
        return this;
    }

    @Override
    public final Notification build() {
        if (title == null) throw new RuntimeException("Title not set in download progress notification builder");
        if (pending == null) throw new RuntimeException("IsPending flag not set in download progress notification builder");
        if (percent == null) throw new RuntimeException("Percent progress not set in download progress notification builder");

        ensureChannel();

        // Pending shows the pending text and an empty determinate bar. Otherwise percent 0 shows
        // the plain downloading text with an indeterminate bar, while for example 42 shows the
        // downloading text followed by " (42%)" and a bar at 42 of 100.
        return createBuilder()
                .setSmallIcon(R.drawable.ic_stat_notify_download_progress)
                .setContentTitle(title)
                .setContentText(pending ? pendingText : (
                        percent == 0 ? downloadingText : downloadingText + " (" + percent.toString() + "%)"
                        )
                )
                .setProgress(100, pending ? 0 : percent, !pending && percent == 0)
                .setOngoing(true)
                .setContentIntent(NotificationIntents.getDefaultContentIntent(context))
                .build();
    }

    protected abstract Notification.Builder createBuilder();

    protected abstract void ensureChannel();

    protected final Context getContext() {
        return context;
    }
}
