/*
 * Unchecked error carrying a PlaylistError, which parsePlaylist catches and turns into an error
 * result.
 */
package valnonix.apps.vd.playlist;

final class LoadException extends RuntimeException {
    private PlaylistError error;

    public LoadException(PlaylistError error) {
        this.error = error;
    }

    public final PlaylistError getError() {
        return error;
    }
}
