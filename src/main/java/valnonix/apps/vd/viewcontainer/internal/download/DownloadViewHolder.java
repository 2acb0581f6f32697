/*
 * Holds the views of one download row so rebinding needs no repeated lookups. DownloadAdapter
 * fills the public fields after inflating a row and maps download ids to holders in holdersById.
 */
package valnonix.apps.vd.viewcontainer.internal.download;

import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

final class DownloadViewHolder {
    public TextView nameText;
    public TextView statusText;
    public TextView speedText;
    public ProgressBar progressBar;
    public ImageButton pauseButton;
    public ImageButton resumeButton;
    public ImageButton restartButton;
    public ImageButton cancelButton;

    final DownloadAdapter adapter;

    DownloadViewHolder(DownloadAdapter adapter) {
        this.adapter = adapter;
    }
}
