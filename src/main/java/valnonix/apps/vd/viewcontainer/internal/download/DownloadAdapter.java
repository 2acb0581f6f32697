/*
 * Backs the download list with records from the download DAO, sorted by DownloadComparator.
 * getView binds a row and records which holder now shows which download id. That lets
 * refreshProgress rebind only the status, size and progress of visible rows, without a full
 * notifyDataSetChanged. refresh reloads and re-sorts the list and empties that map, because old
 * holders may no longer match their ids. All row buttons share four listeners, and each listener
 * finds its record through the button's tag.
 */
package valnonix.apps.vd.viewcontainer.internal.download;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dm.download.progress.ProgressCalculator;
import valnonix.apps.vd.dm.model.DownloadRecord;
import valnonix.apps.vd.dm.model.comparator.DownloadComparator;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.db.dao.DownloadDao;
import valnonix.apps.vd.util.DownloadStatusText;

public final class DownloadAdapter extends BaseAdapter {
    private Context context;
    private List items;
    /**
     * Maps download id to the holder that shows it now; a recycled holder leaves its old id.
     */
    private Map holdersById;

    /**
     * One instance per action serves every row; the record comes from the clicked view's tag, set
     * in getView.
     */
    private View.OnClickListener pauseListener = new PauseClickListener(this);
    private View.OnClickListener resumeListener = new ResumeClickListener(this);
    private View.OnClickListener restartListener = new RestartClickListener(this);
    private View.OnClickListener cancelListener = new CancelClickListener(this);

    public DownloadAdapter(Context context) {
        this.context = context;
        this.items = loadSortedDownloads();
        // Sized to the item count, though entries are added only as rows are bound.
        this.holdersById = new HashMap(items.size());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Return download record for specified position in sorted list.
     */
    private DownloadRecord itemAt(int position) {
        return (DownloadRecord) items.get(position);
    }

    @Override
    public final Object getItem(int position) {
        return itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when refresh re-sorts the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate item layout
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.download_vc_list_item, null);

            DownloadViewHolder tag = new DownloadViewHolder(this);
            tag.nameText = (TextView) convertView.findViewById(R.id.name);
            tag.statusText = (TextView) convertView.findViewById(R.id.status);
            tag.speedText = (TextView) convertView.findViewById(R.id.speed);
            tag.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            tag.pauseButton = (ImageButton) convertView.findViewById(R.id.pauseButton);
            tag.resumeButton = (ImageButton) convertView.findViewById(R.id.resumeButton);
            tag.restartButton = (ImageButton) convertView.findViewById(R.id.restartButton);
            tag.cancelButton = (ImageButton) convertView.findViewById(R.id.cancelButton);
            tag.pauseButton.setOnClickListener(pauseListener);
            tag.resumeButton.setOnClickListener(resumeListener);
            tag.restartButton.setOnClickListener(restartListener);
            tag.cancelButton.setOnClickListener(cancelListener);
            convertView.setTag(tag);
        }

        // A recycled convertView keeps its holder and listeners; only the data is bound again
        // below.
        DownloadRecord record = itemAt(position);
        DownloadViewHolder holder = (DownloadViewHolder) convertView.getTag();
        holder.nameText.setText(record.getFileName());
        bindProgress(record, holder);

        // Tagging each button with the record lets the shared listeners act on the download this
        // row shows now, even after the row is recycled.
        holder.pauseButton.setTag(record);
        holder.resumeButton.setTag(record);
        holder.restartButton.setTag(record);
        holder.cancelButton.setTag(record);

        bindButtons(holder, record);

        // Removing the holder from the values first drops its previous id, so no holder is listed
        // under two ids. Example: a holder that showed id 7 is rebound to id 12; the entry for 7
        // is removed and one for 12 is added.
        holdersById.values().remove(holder);
        holdersById.put(record.getId(), holder);

        return convertView;
    }

    public void refresh() {
        items = loadSortedDownloads();
        // Emptied because the getView calls that notifyDataSetChanged triggers will fill it again
        // with the new holder pairings.
        holdersById.clear();
        notifyDataSetChanged();
    }

    /**
     * Refresh progress for currently visible download entries.
     */
    public void refreshProgress() {
        DownloadDao dao = AppRepositories.getDownloadDao();
        Set<Map.Entry> visibleEntries = holdersById.entrySet();

        for (Map.Entry entry : visibleEntries) {
            long downloadId = (Long) entry.getKey();

            // Only ids still in the DAO are rebound; a row whose download is gone keeps its last
            // state until refresh.
            if (dao.containsId(downloadId)) {
                DownloadRecord record = AppRepositories.getDownloadDao().getById(downloadId);
                DownloadViewHolder holder = (DownloadViewHolder) entry.getValue();
                bindProgress(record, holder);
            }
        }
    }

    /**
     * The status line shows progress text only for a running download that has received bytes, and
     * otherwise the status text. The bar is determinate when chunk data exists for the id, or when
     * the download is not a running one with an unknown total. The status colour resource tints
     * both the text and the bar.
     */
    private void bindProgress(DownloadRecord record, DownloadViewHolder holder) {
        int textColor = DownloadStatusText.getStatusColor(record);
        String statusText = record.isRunning() && record.getDownloadedBytes() != 0 ? DownloadStatusText.getProgressText(record) : DownloadStatusText.getStatusText(record);
        holder.statusText.setText(statusText);
        holder.speedText.setText(DownloadStatusText.getSizeText(record));
        bindButtons(holder, record);
        if (AppRepositories.fileChunkDao().containsId(record.getId()) || !(record.isRunning() && record.isTotalUnknown())) {
            // Index 0 of the returned array is used as the current progress and index 1 as the
            // maximum.
            int[] progress = ProgressCalculator.getProgress(record);
            holder.progressBar.setIndeterminate(false);
            holder.progressBar.setMax(progress[1]);
            holder.progressBar.setProgress(progress[0]);
        } else
            holder.progressBar.setIndeterminate(true);
        int color = ContextCompat.getColor(context, textColor);
        holder.statusText.setTextColor(color);
        holder.progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private static List loadSortedDownloads() {
        List downloads = AppRepositories.getDownloadDao().getAll();
        Collections.sort(downloads, new DownloadComparator());
        return downloads;
    }

    /**
     * Restart shows only for failed downloads, pause for running or pending ones, and resume for
     * paused or failed ones. The cancel button's visibility is left as inflated.
     */
    private static void bindButtons(DownloadViewHolder holder, DownloadRecord record) {
        holder.restartButton.setVisibility(record.isFailed() ? View.VISIBLE : View.GONE);
        holder.pauseButton.setVisibility(record.isRunning() || record.isPending() ? View.VISIBLE : View.GONE);
        holder.resumeButton.setVisibility(record.isPaused() || record.isFailed() ? View.VISIBLE : View.GONE);
    }
}
