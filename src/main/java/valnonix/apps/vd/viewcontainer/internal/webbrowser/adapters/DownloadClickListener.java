/*
 * One listener for every download row: starts the download held by the tapped row's holder, then
 * closes the right drawer.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.adapters;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
    final DownloadAdapter adapter;

    DownloadClickListener(final DownloadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        DownloadViewHolder holder = (DownloadViewHolder) view.getTag();
        // start download
        adapter.downloadManager.startDownload(holder.download);

        // close right drawer
        adapter.activity.closeRightDrawer();
    }
}
