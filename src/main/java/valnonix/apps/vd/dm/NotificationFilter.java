package valnonix.apps.vd.dm;

import valnonix.apps.vd.dm.model.DownloadRecord;

/**
 * Progress notifications are shown for pending and running downloads only.
 */
final class NotificationFilter {
    static boolean shouldNotify(DownloadRecord item) {
        // A download that isActive rejects gets no progress notification.
        return item.isActive();
    }
}
