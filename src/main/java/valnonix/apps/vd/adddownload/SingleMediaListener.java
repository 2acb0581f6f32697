/*
 * Starts a download of the stream picked from a master playlist, resolving the option's URL, which
 * may be relative, against the playlist's URL.
 */
package valnonix.apps.vd.adddownload;

import valnonix.apps.vd.dm.DownloadController;
import valnonix.apps.vd.playlist.StreamOption;
import valnonix.apps.vd.util.UrlUtils;

final class SingleMediaListener implements MediaSelectionCallback {
    final String url;

    SingleMediaListener(String url) {
        this.url = url;
    }

    @Override
    public final void onMediaSelected(StreamOption option) {
        (new DownloadController())
                .startDownloadByUrl(UrlUtils.resolveUrl(url, option.url));
    }
}
