/*
 * Runs a download on its own thread: if NetworkUtils disallows network use, the download stops
 * with error 2004 and observers are notified; otherwise the thread drops to background priority
 * and calls executeDownload.
 */
package valnonix.apps.vd.dm.download;

import android.os.Process;

import valnonix.apps.vd.util.NetworkUtils;

final class DownloadThread extends Thread {
    final Download download;

    DownloadThread(Download download) {
        this.download = download;
    }

    @Override
    public final void run() {
        if (!NetworkUtils.isNetworkAllowed()) {
            download.stopWithError(2004);
            download.notifyProgress();
        } else {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            download.executeDownload();
        }
    }
}
