/*
 * Downloads an M3U8 file through HttpRequest, parses it with the m3u8 library and reports a media
 * playlist, a master playlist or a PlaylistError to a LoadCallback. The instance load does this
 * through LoadTask on the info-resolve executor, while the static load runs the whole download and
 * parse on the calling thread before returning. parsePlaylist never throws: every failure becomes
 * a LoadResult carrying an error.
 */
package valnonix.apps.vd.playlist;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import valnonix.apps.vd.application.ThreadPools;
import valnonix.apps.vd.http.HttpRequest;
import valnonix.apps.vd.http.HttpResponse;
import com.iheartradio.m3u8.Encoding;
import com.iheartradio.m3u8.Format;
import com.iheartradio.m3u8.ParsingMode;
import com.iheartradio.m3u8.PlaylistParser;
import com.iheartradio.m3u8.data.Playlist;

public final class M3u8Loader {
    public final void load(String url, LoadCallback callback, Object param) {
        new LoadTask(url, callback, param).executeOnExecutor(ThreadPools.infoResolveExecutor);
    }

    public static void load(String url, LoadCallback callback) {
        notifyCallback(parsePlaylist(url), callback, null);
    }

    // Парсит playlist
    static LoadResult parsePlaylist(String url) {
        InputStream stream = null;
        LoadResult result;
        try {
            stream = openStream(url);
            // Parsing is lenient, and any exception other than LoadException, a parse failure
            // included, becomes BAD_M3U8_FORMAT below.
            Playlist playlistInfo = new PlaylistParser(stream, Format.EXT_M3U, Encoding.UTF_8, ParsingMode.LENIENT).parse();
            result = new LoadResult(url, playlistInfo);

        } catch (LoadException e) {
            result = new LoadResult(url, e.getError());

        } catch (Exception e) {
            result = new LoadResult(url, PlaylistError.BAD_M3U8_FORMAT);

        } finally {
            // stream stays null when openStream fails, so only an opened stream is closed, and a
            // close failure leaves the result unchanged.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }

        return result;
    }

    // Вызывает callback с результатом, если он не null, в противном случае сообщает об ошибке
    // Этот метод может выполняться в любом потоке
    static void notifyCallback(LoadResult data, LoadCallback callback, Object param) {
        // Обрабатываем ошибку
        boolean hasError = data.error != null;
        if (hasError) {
            callback.onError(data.url, data.error);
            return;
        }

        // Уведомляем о том, что получен поток
        if (data.playlist.hasMediaPlaylist()) {
            callback.onStreamsLoaded(data.url, data.playlist.getMediaPlaylist(), param);
            return;
        }

        // Уведомляем об успешной загрузке информации о плэйлисте
        if (data.playlist.hasMasterPlaylist()) {
            callback.onPlaylistLoaded(data.url, data.playlist.getMasterPlaylist(), param);
            return;
        }

        // В противном случае сообщаем, что-то пошло нетак
        callback.onError(data.url, PlaylistError.BAD_M3U8_FORMAT);
    }

    private static InputStream openStream(String url) throws LoadException {
        try {
            HttpRequest request = new HttpRequest().setUrl(url);
            HttpResponse response = request.execute();

            // 404 maps to FILE_NOT_FOUND and any other non-200 code, e.g. 403 or 500, to
            // CANT_CONNECT.
            if (response.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new LoadException(PlaylistError.FILE_NOT_FOUND);
            }

            if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
                throw new LoadException(PlaylistError.CANT_CONNECT);
            }

            return response.getInputStream();

        } catch (IOException e) {
            throw new LoadException(PlaylistError.CANT_CONNECT);
        }
    }
}
