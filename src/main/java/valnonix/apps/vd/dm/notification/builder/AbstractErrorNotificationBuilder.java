package valnonix.apps.vd.dm.notification.builder;

import android.app.Notification;
import android.content.Context;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dm.notification.ErrorNotificationBuilder;

/**
 * Template for download-error notifications: callers set a title and text, then build checks both,
 * lets the subclass ensure its channel exists, and fills the subclass's builder with the error
 * icon, prefixed text and default content intent. Subclasses decide only how the platform builder
 * is made and whether a channel is needed.
 */
public abstract class AbstractErrorNotificationBuilder implements ErrorNotificationBuilder {

    private Context context;
    private String textPrefix;

    private String title;
    private String text;

    public AbstractErrorNotificationBuilder(Context context) {
        this.context = context;
        // Read once per builder and joined to the text with one space, so prefix P and text T show
        // as "P T".
        textPrefix = context.getString(R.string.notificationDownloadErrorTextPrefix);
    }

    @Override
    public final ErrorNotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public final ErrorNotificationBuilder setText(String text) {
        this.text = text;
        return this;
    }

    @Override
    public final Notification build() {
        if (title == null) throw new RuntimeException("Title not set in download error notification builder");
        if (text == null) throw new RuntimeException("Text not set in download error notification builder");

        // Runs before createBuilder so the channel exists before a notification is built for it.
        ensureChannel();

        return createBuilder()
                .setSmallIcon(R.drawable.ic_stat_notify_download_error)
                .setContentTitle(title)
                .setContentText(textPrefix + " " + text)
                .setContentIntent(NotificationIntents.getDefaultContentIntent(context))
                .setAutoCancel(true)
                .build();
    }

    protected abstract Notification.Builder createBuilder();

    protected abstract void ensureChannel();

    protected final Context getContext() {
        return context;
    }
}
