package valnonix.apps.vd.viewcontainer.internal.webbrowser.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import valnonix.apps.vd.viewcontainer.internal.webbrowser.panels.DownloadItem;

/**
 * Keeps references to the views of a download list item and the download
 * it currently shows.
 */
final class DownloadViewHolder {
    public TextView name;

    public TextView info;

    public TextView recommended;

    public ImageView icon;

    /**
     * Read by the click listener to know which download to start.
     */
    public DownloadItem download;
}
