/*
 * Passes clicks on the download floating button on to the controller's onFabClicked.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.panels;

import android.view.View;

final class DownloadFabClickListener implements View.OnClickListener {
    final DownloadFabController owner;

    DownloadFabClickListener(DownloadFabController downloadFabController) {
        this.owner = downloadFabController;
    }

    @Override
    public final void onClick(View view) {
        this.owner.onFabClicked();
    }
}
