/*
 * Checks a candidate download with a HEAD request on a background executor, then adds the item to
 * its DownloadQueue or updates it there on the UI thread. fetchDownloadInfo returns TRUE only for
 * a 200 response whose MIME type maps to no known extension or to a media extension, and fills in
 * the size for direct items. Any other status, a non-media type, or an exception gives FALSE.
 * onPostExecute keeps the queue's rule that a recommended entry is never replaced by an other
 * entry for the same URL. It calls the queue listener after each change.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.panels;

import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import valnonix.apps.vd.http.HttpRequest;
import valnonix.apps.vd.http.HttpResponse;
import valnonix.apps.vd.util.FileTypes;

final class DownloadInfoTask extends AsyncTask {
    final DownloadQueue queue;
    private DownloadItem item;

    public DownloadInfoTask(DownloadQueue downloadQueue, DownloadItem downloadItem) {
        this.queue = downloadQueue;
        this.item = downloadItem;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchDownloadInfo();
    }

    @Override
    protected final void onPostExecute(Object resolved) {
        // AsyncTask runs onPostExecute on the UI thread, so the queue list is changed only there.
        if (((Boolean) resolved).booleanValue()) {
            // Results from tasks cancelled by DownloadQueue.clear are not added.
            if (!isCancelled()) {
                // For example, if URL u is already queued as recommended, a result for u as other
                // is dropped, while a result for u as recommended may replace the queued entry.
                if (this.item.isRecommended() || !this.queue.containsRecommended(this.item.getUrl())) {
                    int index = this.queue.indexOfUrl(this.item.getUrl());
                    // A URL that is not in the queue yet is appended.
                    if (index == -1) {
                        this.queue.downloads.add(this.item);
                        this.queue.listener.onPageHidden();
                    } else if (!((DownloadItem) this.queue.downloads.get(index)).equals(this.item)) {
                        this.queue.downloads.set(index, this.item);
                        this.queue.listener.onPageHidden();
                    }
                }
            }
        }
    }

    private Boolean fetchDownloadInfo() {
        HttpResponse httpResponse = null;
        try {
            // Asking for identity encoding keeps Content-Length equal to the size of the
            // uncompressed body.
            httpResponse = new HttpRequest().setUrl(this.item.getUrl()).setRequestMethod("HEAD").setAcceptEncoding("identity").execute();
            if (httpResponse.getStatusCode() != 200) {
                new StringBuilder("Can't resolve download info, bad HTTP code: ").append(httpResponse.getStatusCode()).append(", url: ").append(this.item.getUrl());
                return Boolean.FALSE;
            }
            String mimeType = httpResponse.getContentType();
            String extension = null;
            if (mimeType != null) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            }
            // A missing type or an unknown type gives a null extension and is accepted. For
            // example, "video/mp4" maps to "mp4" through MimeTypeMap, and FileTypes.isMedia then
            // decides.
            if (extension == null || FileTypes.isMedia(extension)) {
                // Playlist items keep a size of 0.
                if (this.item.isDirect()) {
                    if (httpResponse.hasContentLength()) {
                        this.item.setSize(httpResponse.getContentLength());
                    }
                }
                return Boolean.TRUE;
            }
            new StringBuilder("Skipping download, because of MIME: ").append(httpResponse.getContentType()).append(", url: ").append(this.item.getUrl());
            return Boolean.FALSE;
        } catch (Exception e) {
            new StringBuilder("Exception while fetching download info: ").append(this.item.getUrl());
        } finally {
            // Runs on every path, including the early returns and exceptions.
            if (httpResponse != null) {
                httpResponse.close();
            }
        }
        // Reached only after an exception.
        return Boolean.FALSE;
    }
}
