/*
 * Shows and removes the download manager's notifications: the foreground one, per-download
 * progress, and one completion notification that reports either success or failure. Builders are
 * chosen once at construction, channel-based on Android 8+ and plain below. Every post or cancel
 * goes through a DelegatingNotificationPoster that wraps an IntervalNotificationPoster. Each
 * download id maps to two notification ids, id + 1000 for progress and id + 2000 for completion,
 * so a record's notifications can be cancelled separately or together. Settings are read on every
 * call, so a changed preference applies at the next update.
 */
package valnonix.apps.vd.dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.dm.download.progress.ProgressCalculator;
import valnonix.apps.vd.dm.error.ErrorMessages;
import valnonix.apps.vd.dm.model.DownloadRecord;
import valnonix.apps.vd.dm.notification.ErrorNotificationBuilder;
import valnonix.apps.vd.dm.notification.FinishNotificationBuilder;
import valnonix.apps.vd.dm.notification.ForegroundNotificationFactory;
import valnonix.apps.vd.dm.notification.ProgressNotificationBuilder;
import valnonix.apps.vd.dm.notification.builder.ChannelErrorNotificationBuilder;
import valnonix.apps.vd.dm.notification.builder.ChannelFinishNotificationBuilder;
import valnonix.apps.vd.dm.notification.builder.ChannelProgressNotificationBuilder;
import valnonix.apps.vd.dm.notification.builder.PlainErrorNotificationBuilder;
import valnonix.apps.vd.dm.notification.builder.PlainFinishNotificationBuilder;
import valnonix.apps.vd.dm.notification.builder.PlainProgressNotificationBuilder;
import valnonix.apps.vd.dm.notification.poster.DelegatingNotificationPoster;
import valnonix.apps.vd.dm.notification.poster.IntervalNotificationPoster;
import valnonix.apps.vd.dm.notification.poster.NotificationPoster;
import valnonix.apps.vd.settings.Settings;
import valnonix.apps.vd.util.VibrationHelper;

final class NotificationHelper {

    final DownloadService service;

    private ForegroundNotificationFactory foregroundNotifier;// для показа подтверждения
    private ProgressNotificationBuilder progressBuilder;
    private FinishNotificationBuilder finishBuilder;
    private ErrorNotificationBuilder errorBuilder;

    /**
     * Every post and cancel made by this class passes through this sink.
     */
    private NotificationPoster notificationSink;// вывод уведомлений

    NotificationHelper(DownloadService service) {
        this.service = service;

        this.foregroundNotifier = new ForegroundNotificationFactory(MyApplication.getInstance());

        this.progressBuilder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ?
                new ChannelProgressNotificationBuilder(MyApplication.getInstance()) :
                new PlainProgressNotificationBuilder(MyApplication.getInstance());

        this.finishBuilder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ?
                new ChannelFinishNotificationBuilder(MyApplication.getInstance()) :
                new PlainFinishNotificationBuilder(MyApplication.getInstance());

        this.errorBuilder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ?
                new ChannelErrorNotificationBuilder(MyApplication.getInstance()) :
                new PlainErrorNotificationBuilder(MyApplication.getInstance());

        NotificationManager nm = (NotificationManager)
                MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationPosterListener listener = new NotificationPosterListener(this);

        this.notificationSink =
                new DelegatingNotificationPoster(new IntervalNotificationPoster(nm, listener));
    }

    public void showForegroundNotification() {
        Notification notification = foregroundNotifier.build();
        // Fixed id 500; per-download ids start at 1000 for download id 0, so for small
        // non-negative ids they do not clash with it.
        service.startForeground(500, notification);
    }
    //для всех закачек показываем уведомления о прогрессе
    public void updateAllNotifications() {
        // With the setting off, progress notifications are cancelled for every record, so turning
        // the preference off clears them at the next call.
        boolean showProgressNotification = Settings.isShowProgressNotification();
        if (showProgressNotification) {
            for (DownloadRecord item : service.downloads) {
                showDownloadNotification(item);
            }
        } else {
            for (DownloadRecord item : service.downloads) {
                long id = item.getId();
                cancelProgressNotification(id);
            }
        }
    }

    public boolean showDownloadNotification(DownloadRecord item) {
        // Needs both the setting and NotificationFilter's approval; the return value tells the
        // caller whether anything was posted.
        boolean show = Settings.isShowProgressNotification() && NotificationFilter.shouldNotify(item);

        if (show) {
            final String title = item.getFileName();
            final boolean isPending = item.isPending();

            // progressBuilder is one field reused for every record; each call sets title, pending
            // flag and percent on it before build.
            ProgressNotificationBuilder builder = progressBuilder.setTitle(title).setPending(isPending);
            // getProgress yields a pair, index 0 the current amount and index 1 the maximum, and
            // getPercent turns them into the percent shown.
            int[] progress = ProgressCalculator.getProgress(item);
            int progressValue = progress[0];
            int maxValue = progress[1];
            int percent = ProgressCalculator.getPercent(progressValue, maxValue);
            builder = builder.setPercent(percent);

            Notification notification = builder.build();
            int notificationId = generateNotificationId(item.getId());
            postNotification(notificationId, notification);
            return true;
        }
        return false;
    }

    public void cancelProgressNotification(long id) {
        int notificationId = generateNotificationId(id);
        cancelNotification(notificationId);
    }

    //только если завершено и если стоит соответствующая настройка,
    // показываем уведомление о завершении загрузки
    public void showCompletionNotifications(DownloadRecord item) {
        boolean showFinish = Settings.isShowFinishNotification() && item.isFinished();

        if (showFinish) {
            final String title = item.getFileName();
            Notification notification = finishBuilder.setTitle(title).build();
            // Finished and failed share id + 2000, for example download 7 uses 2007; if a record
            // were both, the error notification posted second would replace the finish one.
            int notificationId = (int) item.getId() + 2000;
            postNotification(notificationId, notification);
        }
        boolean showError = Settings.isShowErrorNotification() && item.isFailed();

        if (showError) {
            final String title = item.getFileName();
            final String errorMessage = ErrorMessages.getErrorMessage(item);
            Notification notification = errorBuilder.setTitle(title).setText(errorMessage).build();
            int notificationId = (int) item.getId() + 2000;
            postNotification(notificationId, notification);
        }
        // Vibration happens here only up to Android 7.1 (N_MR1); from Android 8 this method never
        // vibrates.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && Settings.isVibrateOnFinish() && item.isFinished()) {
            VibrationHelper.vibrate();
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && Settings.isVibrateOnError() && item.isFailed()) {
            VibrationHelper.vibrate();
        }
    }

    public void cancelCompletionNotification(long id) {
        int notificationId = (int) id + 2000;
        cancelNotification(notificationId);
    }

    /**
     * Clears both notifications of one download, as DownloadStopThread does when a download is
     * removed.
     */
    public void cancelNotifications(long id) {
        cancelProgressNotification(id);
        cancelCompletionNotification(id);
    }

    private void postNotification(int notificationId, Notification notification) {
        notificationSink.postNotification(notificationId, notification);
    }

    private void cancelNotification(int notificationId) {
        notificationSink.cancelNotification(notificationId);
    }

    /**
     * The download id is cast to int and then 1000 is added, for example id 7 gives progress id
     * 1007.
     */
    private static int generateNotificationId(long id) {
        return (int) id + 1000;
    }
}
