/*
 * Background thread that ends one running download with a chosen final state and error code, then
 * clears its progress notification. run blocks in awaitFinish, so it has to stay off the main
 * thread.
 */
package valnonix.apps.vd.dm;

import valnonix.apps.vd.dm.download.Download;

class DownloadStateThread extends Thread {

    final DownloadService service;
    private final String TAG = DownloadStateThread.class.getSimpleName();

    private Download download;
    private int newState;
    private int errorCode;

    DownloadStateThread(DownloadService service, Download download, int newState, int errorCode) {
        super();
        this.service = service;
        this.download = download;
        this.newState = newState;
        this.errorCode = errorCode;
    }

    DownloadStateThread(DownloadService service, Download download) {
        // The short form passes state 4 with error code 0.
        this(service, download, 4, 0);
    }

    @Override
    public void run() {
        try {
            download.cancelWithState(newState, errorCode);// просим отменить скачку с таким состоянием
            // Waiting here means the notification below is removed only after the download's work
            // has finished.
            download.awaitFinish();// ждем окончания всего

            final long downloadId = download.getId();// фиксируем id
            new StringBuilder("Download ").append(downloadId).append(" stopped, new state: ")
                    .append(newState).append(", errorCode: ").append(errorCode);
        } catch (Exception e) {
            e.getMessage();
        }
        // This sits outside the try, so the progress notification is cancelled even when
        // cancelling or waiting throws.
        service.notificationHandler.cancelProgressNotification(download.getId());
    }
}
