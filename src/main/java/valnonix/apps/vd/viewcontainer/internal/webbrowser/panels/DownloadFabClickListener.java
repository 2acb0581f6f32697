package valnonix.apps.vd.viewcontainer.internal.webbrowser.panels;

import android.view.View;

final class DownloadFabClickListener implements View.OnClickListener {
    final DownloadFabController owner;

    private DownloadFabClickListener(DownloadFabController downloadFabController) {
        this.owner = downloadFabController;
    }

    /**
     * The byte argument is ignored; this constructor only passes the controller to the private
     * one.
     */
    DownloadFabClickListener(DownloadFabController downloadFabController, byte marker) {
        this(downloadFabController);
    }

    @Override
    public final void onClick(View view) {
        this.owner.onFabClicked();
    }
}
