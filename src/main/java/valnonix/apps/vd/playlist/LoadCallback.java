/*
 * Receives a playlist load's outcome; only the two success methods get back the param passed to
 * load.
 */
package valnonix.apps.vd.playlist;

import com.iheartradio.m3u8.data.MasterPlaylist;
import com.iheartradio.m3u8.data.MediaPlaylist;

public interface LoadCallback {
    void onError(String url, PlaylistError code);

    void onStreamsLoaded(String url, MediaPlaylist streams, Object param);
    void onPlaylistLoaded(String url, MasterPlaylist playlist, Object param);
}
