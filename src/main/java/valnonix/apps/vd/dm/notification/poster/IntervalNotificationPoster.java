package valnonix.apps.vd.dm.notification.poster;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * Posts and cancels notifications through the NotificationManager. On the first post it starts a
 * background looper thread that reruns this object every second while the activity checker reports
 * activity. Once the checker reports inactivity, the loop removes its callbacks, quits the looper
 * and clears running, so the next post starts a fresh thread.
 */
public class IntervalNotificationPoster implements Runnable, NotificationPoster {

    private static final String TAG = "d";

    private NotificationManager notificationManager;
    private ActivityChecker activityChecker;

    private Handler handler;
    private boolean running;

    public IntervalNotificationPoster(NotificationManager notificationManager, ActivityChecker activityChecker) {
        this.notificationManager = notificationManager;
        this.activityChecker = activityChecker;
        this.running = false;
    }

    @Override
    public final void postNotification(int id, Notification notification) {
        notificationManager.notify(id, notification);

        // While running is true only one looper thread exists, and a post just notifies.
        if (!running) {
            final HandlerThread handlerThread = new HandlerThread("TimeIntervalNotificationLooperThread", Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());

            // Set before the post, so the first run on the looper thread already sees it.
            running = true;
            handler.post(this);
        }
    }

    @Override
    public final void cancelNotification(int id) {
        notificationManager.cancel(id);
    }

    @Override
    public void run() {
        if (activityChecker.isActive()) {
            // Reschedules itself on the same handler one second later.
            handler.postDelayed(this, 1000L);
        } else {
            if (running) {
                handler.removeCallbacks(this);
                // Quitting the looper ends its thread; the next postNotification makes a new
                // thread and handler.
                handler.getLooper().quit();
                running = false;
            }
        }
    }
}
