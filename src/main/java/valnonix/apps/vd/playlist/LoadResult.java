/*
 * Carries a load's outcome from parsePlaylist to notifyCallback; the public constructors set
 * either the playlist or the error and leave the other null, and notifyCallback checks the error
 * first.
 */
package valnonix.apps.vd.playlist;

import com.iheartradio.m3u8.data.Playlist;

final class LoadResult {
    public String url;                // Url потока
    public Playlist playlist;                // Полученный плэйлист
    public PlaylistError error;       // Произошедшая ошибка

    public LoadResult(String url, Playlist playlist) {
        this(url, playlist, null);
    }

    public LoadResult(String url, PlaylistError error) {
        this(url, null, error);
    }

    private LoadResult(String url, Playlist playlist, PlaylistError error) {
        this.url = url;
        this.playlist = playlist;
        this.error = error;
    }
}
