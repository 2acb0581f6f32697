/*
 * Opens the add-download dialog when the download screen's add button is tapped. The dialog is
 * prefilled with the clipboard text if that text passes the http or https URL check, and opens
 * empty otherwise.
 */
package valnonix.apps.vd.viewcontainer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import valnonix.apps.vd.adddownload.AddDownloadDialogs;
import valnonix.apps.vd.util.UrlUtils;

final class PasteUrlClickListener implements View.OnClickListener {

    final DownloadViewContainer owner;

    PasteUrlClickListener(DownloadViewContainer owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // try to get URL from clipboard
        String clipboardUrl = null;

        ClipboardManager clipboard = (ClipboardManager) owner.activity.getSystemService(Context.CLIPBOARD_SERVICE);

        // Only the first item of the primary clip is checked, and only when a clip with at least
        // one item exists.
        if (clipboard.hasPrimaryClip()) {

            if (clipboard.getPrimaryClip().getItemCount() != 0) {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                // Null for clip items that hold no text, such as a bare URI or intent.
                CharSequence text = item.getText();
                if (text != null) {
                    String tmp = text.toString();
                    if (UrlUtils.isHttpOrHttpsUrl(tmp)) {
                        clipboardUrl = tmp;
                    }
                }
            }
        }

        if (clipboardUrl != null) {
            AddDownloadDialogs.createAddDownloadDialog(owner.activity, clipboardUrl).show();
        } else {
            AddDownloadDialogs.createEmptyAddDownloadDialog(owner.activity).show();
        }

    }

}
