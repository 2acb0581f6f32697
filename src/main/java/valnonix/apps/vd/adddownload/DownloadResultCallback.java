/*
 * Receives the result of loading an M3U8 URL submitted from the add-download dialog. A master
 * playlist opens a stream picker whose choice starts a download. A media playlist is downloaded
 * directly under the typed file name. A load error is shown against the activity.
 */
package valnonix.apps.vd.adddownload;

import com.iheartradio.m3u8.data.MasterPlaylist;
import com.iheartradio.m3u8.data.MediaPlaylist;
import valnonix.apps.vd.playlist.LoadCallback;
import valnonix.apps.vd.playlist.PlaylistError;
import valnonix.apps.vd.util.M3u8Errors;

final class DownloadResultCallback implements LoadCallback {
    final String fileName;
    final PositiveClickListener parent;

    DownloadResultCallback(PositiveClickListener parentListener, String fileName) {
        parent = parentListener;
        this.fileName = fileName;
    }

    @Override
    public final void onPlaylistLoaded(String url, MasterPlaylist playlist, Object param) {
        // Skipped when the activity is finishing, since a dialog cannot be shown on it then.
        if (!parent.showListenerParent.activity.isFinishing())
            AddDownloadDialogs.createMediaListDialog(parent.showListenerParent.activity, playlist, new SingleMediaListener(url)).show();
    }

    @Override
    public final void onStreamsLoaded(String url, MediaPlaylist streams, Object param) {
        PositiveClickListener.addDownload(fileName, url);
    }

    @Override
    public final void onError(String url, PlaylistError error) {
        M3u8Errors.showParseError(parent.showListenerParent.activity, url, error);
    }
}
