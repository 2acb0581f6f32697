/*
 * Positive-button handler for the delete confirmation dialog; a click hands off to the adapter's
 * deleteSelected.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final FileBrowserAdapter host;

    DeleteConfirmListener(FileBrowserAdapter host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.deleteSelected();
    }

}
