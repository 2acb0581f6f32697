/*
 * Tracks the stream picked in a single-choice list and reports it when the positive button
 * confirms.
 */
package valnonix.apps.vd.adddownload;

import android.content.DialogInterface;

import java.util.List;

import valnonix.apps.vd.playlist.StreamOption;

final class MediaListClickListener implements DialogInterface.OnClickListener {

	private List<StreamOption> items;
	private MediaSelectionCallback callback;
	/**
	 * Starts at 0 to match the item preselected in createMediaListDialog, so confirming without a
	 * tap picks the first option.
	 */
	private int selectedIndex = 0;

	public MediaListClickListener(List<StreamOption> items,
			MediaSelectionCallback callback) {
		this.items = items;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			callback.onMediaSelected(items.get(selectedIndex));
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		default:
			// Item taps pass the item's index, while the dialog button constants are negative and
			// handled above.
			selectedIndex = which;
			break;
		}
	}

}
