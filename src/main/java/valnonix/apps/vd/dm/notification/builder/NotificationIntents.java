package valnonix.apps.vd.dm.notification.builder;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import valnonix.apps.vd.activity.MasterActivity;

/**
 * Content intents of the download notifications: both open the app's launcher activity, on the
 * downloads screen, or for a finished download on the files screen.
 */
public final class NotificationIntents {

    public static PendingIntent getDefaultContentIntent(Context context) {
        return createLaunchIntent(context, MasterActivity.DOWNLOADS_SCREEN);
    }

    public static PendingIntent getFinishedContentIntent(Context context) {
        return createLaunchIntent(context, MasterActivity.FILES_SCREEN);
    }

    private static PendingIntent createLaunchIntent(Context context, int screen) {
        // Limited to this package, so only this app's launcher activity answers it.
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName())
                .putExtra(MasterActivity.SCREEN_EXTRA, screen)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The screen doubles as request code, so the two intents stay separate PendingIntents and
        // one's update does not replace the other's screen extra.
        return PendingIntent.getActivity(context, screen, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
