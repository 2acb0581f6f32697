/*
 * Receives the stream chosen in a playlist dialog and starts a download of it.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.panels;

import valnonix.apps.vd.adddownload.MediaSelectionCallback;
import valnonix.apps.vd.dm.DownloadController;
import valnonix.apps.vd.playlist.StreamOption;
import valnonix.apps.vd.util.UrlUtils;

final class DownloadChoiceCallback implements MediaSelectionCallback {
    final DownloadFabController owner;
    final DownloadItem item;

    DownloadChoiceCallback(DownloadFabController fabController, DownloadItem downloadItem) {
        this.owner = fabController;
        this.item = downloadItem;
    }

    @Override
    public final void onMediaSelected(StreamOption streamOption) {
        // UrlUtils.resolveUrl resolves the chosen option's url against the item's URL before the
        // download starts.
        final String streamUrl = UrlUtils.resolveUrl(this.item.getUrl(), streamOption.url);
        new DownloadController().startDownloadByUrl(streamUrl);
    }
}
