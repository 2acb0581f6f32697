/*
 * Background thread that fully removes one download: it cancels it, waits for it to end, then
 * deletes its database row, its file and both of its notifications.
 */
package valnonix.apps.vd.dm;

import valnonix.apps.vd.dm.download.Download;
import valnonix.apps.vd.fileops.FileDeleter;

class DownloadStopThread extends Thread {

    final DownloadService service;
    private final String TAG = DownloadStopThread.class.getSimpleName();

    private Download download;

    DownloadStopThread(DownloadService service, Download download) {
        super();
        this.service = service;
        this.download = download;
    }

    @Override
    public void run() {
        try {
            download.cancel();
            download.awaitFinish();

            final long downloadId = download.getId();
            new StringBuilder("Download ").append(downloadId).append(" stopped");
        } catch (Exception e) {
            e.getMessage();
        }
        // This runs after the try, so the row, file and notifications are removed even if cancel
        // or awaitFinish throws; the file is deleted only after awaitFinish has returned or
        // failed.
        service.downloadDao.remove(download.getId());

        final String path = download.getPath();
        new FileDeleter(path).delete();
        service.notificationHandler.cancelNotifications(download.getId());// убираем уведомления скачки
    }
}
