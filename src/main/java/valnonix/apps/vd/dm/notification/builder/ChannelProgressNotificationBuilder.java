package valnonix.apps.vd.dm.notification.builder;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import valnonix.apps.vd.R;

/**
 * Progress-notification builder for systems with notification channels; it posts to the
 * download-progress channel and creates it on first use with low importance and no badge. The
 * static flag means the channel is registered once per process, and the id in createBuilder must
 * match the one given to the channel.
 */
public final class ChannelProgressNotificationBuilder extends AbstractProgressNotificationBuilder {

    private static boolean channelCreated = false;

    public ChannelProgressNotificationBuilder(Context context) {
        super(context);
    }

    /**
     * TargetApi only quiets the API-level lint check; this builder needs the constructor that
     * takes a channel id.
     */
    @TargetApi(Build.VERSION_CODES.O)
    @Override
    protected Notification.Builder createBuilder() {
        return new Notification.Builder(getContext(), "DOWNLOAD_PROGRESS_CHANNEL_ID");
    }

    @Override
    protected void ensureChannel() {
        // already created
        if (channelCreated)
            return;

        // Reached only on the first call in the process; every later call returns early above.
        String channelId = "DOWNLOAD_PROGRESS_CHANNEL_ID";
        String channelName = getContext().getString(R.string.notificationDownloadingChannelName);
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        channel.setShowBadge(false);

        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
        channelCreated = true;
    }
}
