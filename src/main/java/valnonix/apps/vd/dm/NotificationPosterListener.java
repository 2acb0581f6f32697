package valnonix.apps.vd.dm;

import valnonix.apps.vd.dm.model.DownloadRecord;
import valnonix.apps.vd.dm.notification.poster.ActivityChecker;

/**
 * Polled every second by IntervalNotificationPoster: re-posts the progress notification of each
 * active download and reports whether any was shown, which keeps the polling alive.
 */
final class NotificationPosterListener implements ActivityChecker {
    final NotificationHelper helper;

    NotificationPosterListener(NotificationHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean isActive() {
        boolean active = false;
        for (DownloadRecord item : helper.service.downloads) {
            // The non-short-circuit |= still calls showDownloadNotification after one call returns
            // true. An empty list returns false.
            active |= helper.showDownloadNotification(item);
        }
        return active;
    }
}
