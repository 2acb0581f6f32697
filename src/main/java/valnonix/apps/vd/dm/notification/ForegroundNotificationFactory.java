/*
 * Builds the notification shown while the download service runs in the foreground, creating its
 * low-importance channel with no vibration, lights or badge on first use. The channel flag is
 * static, so later factories in the same process skip channel creation. Tapping the notification
 * opens the default content intent.
 */
package valnonix.apps.vd.dm.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dm.notification.builder.NotificationIntents;

@TargetApi(Build.VERSION_CODES.O)
public final class ForegroundNotificationFactory {

    /**
     * Static, so once any instance has created the channel, every later instance skips that step
     * for the life of the process.
     */
    private static boolean channelCreated = false;

    private Context context;

    public ForegroundNotificationFactory(Context context) {
        this.context = context;
    }

    public Notification build() {
        if (!channelCreated) {
            String channelId = "SERVICE_FOREGROUND_CHANNEL_ID";
            String channelName = context.getString(R.string.notificationDownloadServiceChannelName);

            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setShowBadge(false);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

            channelCreated = true;
        }

        // This id must match the channel id above, or the notification is built for a channel that
        // was never created.
        return new Notification.Builder(context, "SERVICE_FOREGROUND_CHANNEL_ID")
                .setSmallIcon(R.drawable.ic_stat_notify_foreground_service)
                .setContentTitle(context.getString(R.string.notificationDownloadServiceText))
                .setContentIntent(NotificationIntents.getDefaultContentIntent(context))
                .build();
    }
}
