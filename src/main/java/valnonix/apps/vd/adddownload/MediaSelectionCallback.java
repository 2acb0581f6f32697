/*
 * Receives the stream option a user confirms in the media list dialog.
 */
package valnonix.apps.vd.adddownload;

import valnonix.apps.vd.playlist.StreamOption;

public interface MediaSelectionCallback {

	void onMediaSelected(StreamOption streamOption);

}
