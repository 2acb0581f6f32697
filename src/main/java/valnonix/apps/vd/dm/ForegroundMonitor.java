package valnonix.apps.vd.dm;

import valnonix.apps.vd.dm.model.DownloadRecord;
import valnonix.apps.vd.util.StoragePermissions;

/**
 * When the app comes to the foreground, downloads stopped for want of the storage permission
 * (error 2006) are queued again once the permission has been granted.
 */
final class ForegroundMonitor {
    final DownloadService service;

    ForegroundMonitor(DownloadService service) {
        this.service = service;
    }

    public void onEnterForeground() {
        // Without the permission nothing is requeued, and those downloads wait for a later
        // foreground entry.
        if (!StoragePermissions.hasStoragePermission()) {
            return;
        }
        for (DownloadRecord item : service.downloads) {
            if (item.isError2006()) {
                service.markQueued(item);
            }
        }
    }
}
