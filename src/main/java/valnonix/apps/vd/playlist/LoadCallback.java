package valnonix.apps.vd.playlist;

import valnonix.apps.vd.l.a.g;
import valnonix.apps.vd.l.a.k;

/**
 * Exactly one method is called for each load.
 */
public interface LoadCallback {
    void onError(String url, PlaylistError code);

    /**
     * param is the value passed to M3u8Loader.load, returned unchanged.
     */
    void onStreamsLoaded(String url, k streams, Object param);
    void onPlaylistLoaded(String url, g playlist, Object param);
}
