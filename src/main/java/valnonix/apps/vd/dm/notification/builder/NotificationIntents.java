package valnonix.apps.vd.dm.notification.builder;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Content intents of the download notifications: both open the app's launcher activity.
 */
public final class NotificationIntents {

    public static PendingIntent getDefaultContentIntent(Context context) {
        return createLaunchIntent(context, 0);
    }

    public static PendingIntent getFinishedContentIntent(Context context) {
        return createLaunchIntent(context, 1);
    }

    private static PendingIntent createLaunchIntent(Context context, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
