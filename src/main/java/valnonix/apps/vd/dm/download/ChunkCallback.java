/*
 * Receives the result of an M3U8 playlist load for one download record and drives the owning
 * HttpDownload from it. A master playlist stops the download with error 2007. A media playlist is
 * turned into per-segment file chunks and downloaded. A load failure is logged and mapped to an
 * error code, and each path then notifies the observers.
 */
package valnonix.apps.vd.dm.download;

import com.iheartradio.m3u8.data.MasterPlaylist;
import com.iheartradio.m3u8.data.MediaPlaylist;
import valnonix.apps.vd.dm.model.DownloadRecord;
import valnonix.apps.vd.playlist.LoadCallback;
import valnonix.apps.vd.playlist.PlaylistError;
import valnonix.apps.vd.util.M3u8Errors;

final class ChunkCallback implements LoadCallback {
    final HttpDownload httpDownload;
    final DownloadRecord download;

    ChunkCallback(HttpDownload httpDownload, DownloadRecord download) {
        this.httpDownload = httpDownload;
        this.download = download;
    }

    @Override
    public final void onPlaylistLoaded(String url, MasterPlaylist source, Object request) {
        httpDownload.stopWithError(2007);
        httpDownload.notifyProgress();
    }

    @Override
    public final void onStreamsLoaded(String url, MediaPlaylist streams, Object request) {
        // startChunkedDownload joins its workers, so this call returns only after the segments are
        // downloaded and merged or have failed.
        httpDownload.startChunkedDownload(download, HttpDownload.createFileChunks(download, streams), streams);
        httpDownload.notifyProgress();
    }

    @Override
    public final void onError(String url, PlaylistError error) {
        M3u8Errors.logParseError(url, error);
        httpDownload.stopWithError(M3u8Errors.toErrorCode(error));
        httpDownload.notifyProgress();
    }
}
