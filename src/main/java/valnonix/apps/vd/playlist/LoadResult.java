package valnonix.apps.vd.playlist;

import valnonix.apps.vd.l.a.n;

/**
 * Exactly one of playlist and error is non-null.
 */
final class LoadResult {
    public String url;                // Url потока
    public n playlist;                // Полученный плэйлист
    public PlaylistError error;       // Произошедшая ошибка

    public LoadResult(String url, n playlist) {
        this(url, playlist, null);
    }

    public LoadResult(String url, PlaylistError error) {
        this(url, null, error);
    }

    private LoadResult(String url, n playlist, PlaylistError error) {
        this.url = url;
        this.playlist = playlist;
        this.error = error;
    }
}
