/*
 * Binds download items into rows of the right drawer's list and keeps the drawer usable only while
 * there is something to show. refresh pulls the current downloads from the tab manager and puts
 * recommended ones first, then updates the drawer lock and notifies the list. getView reuses rows
 * through a DownloadViewHolder stored as the view tag, filling a name, an info line, a recommended
 * label and a file-type icon. A single DownloadClickListener reads each row's holder plus the
 * package-visible activity and downloadManager fields.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.util.FileSizeFormatter;
import valnonix.apps.vd.util.FileTypes;
import valnonix.apps.vd.util.UrlUtils;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.panels.DownloadFabController;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.panels.DownloadItem;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;

/**
 * Adapter to show a list of downloads.
 */
public final class DownloadAdapter extends BaseAdapter {
    /**
     * Package-private, like downloadManager, so DownloadClickListener can reach them.
     */
    MasterActivity activity;
    DownloadFabController downloadManager;
    /**
     * Raw list of DownloadItem in display order; refresh refills it in place.
     */
    private List downloads = new ArrayList(4);
    private TabManager tabManager;
    private DownloadClickListener clickListener;

    public DownloadAdapter(final MasterActivity activity,
                           final TabManager tabManager,
                           final DownloadFabController downloadManager) {

        this.activity = activity;
        this.tabManager = tabManager;
        this.downloadManager = downloadManager;
        this.clickListener = new DownloadClickListener(this);
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        // Only new rows are inflated and wired; reused views keep their holder and listener and
        // are just rebound below.
        if (v == null) {
            LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = inflater.inflate(R.layout.browser_vc_download_list_item, null);

            DownloadViewHolder holder = new DownloadViewHolder();

            holder.name = (TextView) v.findViewById(R.id.downloadName);
            holder.info = (TextView) v.findViewById(R.id.downloadInfo);
            holder.recommended = (TextView) v.findViewById(R.id.downloadRecommended);
            holder.icon = (ImageView) v.findViewById(R.id.downloadIcon);

            v.setOnClickListener(clickListener);
            v.setTag(holder);
        }

        DownloadItem download = getDownload(position);
        DownloadViewHolder holder = (DownloadViewHolder) v.getTag();

        // Rebinding the download on each call lets the shared click listener start the item the
        // row shows now, not the one it was first created for.
        holder.download = download;
        holder.name.setText(download.getName());

        String finalInfo;
        // The checks run in order, so an item with a source reads as an M3U8 file even when it
        // also has no size.
        if (download.hasSource()) {
            finalInfo = activity.getString(R.string.browserViewContainerDownloadsM3U8File);
        } else if (download.hasNoSize()) {
            finalInfo = activity.getString(R.string.browserViewContainerDownloadsUnknownSize);
        } else {
            final String size = FileSizeFormatter.format(download.getSize());
            final String sizeRequiredMsg =
                activity.getString(R.string.browserViewContainerDownloadsSize);

            finalInfo = String.format("%s %s", sizeRequiredMsg, size);
        }
        holder.info.setText(finalInfo);

        // Set to an empty string rather than skipped so a reused row does not keep the label of a
        // recommended item.
        holder.recommended.setText(
            download.isRecommended() ? activity.getString(R.string.browserViewContainerDownloadsRecommended) : ""
        );

        // icon
        int icon = R.drawable.ic_filetype_text_with_bg;

        // The icon restarts as the text icon on every bind; an empty extension or a category other
        // than audio, video or image keeps it.
        final String extension = UrlUtils.getFileExtension(download.getUrl());

        if (!extension.isEmpty()) {
            switch (FileTypes.getCategory(extension)) {
                case AUDIO:
                    icon = R.drawable.ic_filetype_audio_with_bg;
                    break;
                case VIDEO:
                    icon = R.drawable.ic_filetype_video_with_bg;
                    break;
                case IMAGE:
                    icon = R.drawable.ic_filetype_image_with_bg;
                    break;
            }
        }

        holder.icon.setImageResource(icon);

        return v;
    }

    @Override
    public final Object getItem(int position) {
        return getDownload(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so an id does not follow an item across a refresh that reorders the
        // list.
        return position;
    }

    @Override
    public final int getCount() {
        return downloads.size();
    }

    private DownloadItem getDownload(int position) {
        return (DownloadItem) downloads.get(position);
    }

    /**
     * Reloads the downloads from the data source.
     *
     * Note: recommended downloads are put on the top of the list.
     */
    public final void refresh() {
        // Two passes keep the source order within each group: for A, R1, B, R2 where R marks
        // recommended, the list becomes R1, R2, A, B.
        List downs = tabManager.getDownloads();

        downloads.clear();

        Iterator i = downs.iterator();
        DownloadItem item;

        while (i.hasNext()) {
            item = (DownloadItem) i.next();
            if (item.isRecommended()) {
                downloads.add(item);
            }
        }

        i = downs.iterator();
        while (i.hasNext()) {
            item = (DownloadItem) i.next();
            if (!item.isRecommended()) {
                downloads.add(item);
            }
        }

        updateEmptyState();

        notifyDataSetChanged();
    }

    public final void updateEmptyState() {
        // An empty list locks the right drawer; any item unlocks it.
        if (downloads.size() > 0) {
            activity.unlockRightDrawer();
        } else {
            activity.lockRightDrawer();
        }
    }
}
