/*
 * Holds one file row's views and the thumbnail task loading into its icon, so each new load first
 * cancels an earlier one that hasn't finished.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser;

import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import valnonix.apps.vd.application.ThreadPools;
import valnonix.apps.vd.util.FileCategory;

class FileItemHolder {
    private static final String TAG = "e";

    public File file;
    public ImageView icon;
    public TextView nameText;
    public TextView dateText;
    public CheckBox checkBox;

    private ThumbnailTask thumbnailTask;

    FileItemHolder() {}

    public final void loadThumbnail(File file, FileCategory category, ThumbnailLoader thumbnailLoader, Drawable defaultIcon) {
        // A finished task is simply replaced; only an unfinished one is cancelled, with
        // interruption.
        if (thumbnailTask != null && !thumbnailTask.isFinished()) {
            cancelTask();
        }

        thumbnailTask = new ThumbnailTask(file, category, icon, thumbnailLoader, defaultIcon);
        thumbnailTask.executeOnExecutor(ThreadPools.thumbnailExecutor, new Void[0]);
    }

    public final void cancelLoading() {
        cancelTask();
    }

    /**
     * Setting the field to null makes later calls do nothing until a new load starts.
     */
    private void cancelTask() {
        if (thumbnailTask != null) {
            thumbnailTask.cancel(true);
            thumbnailTask = null;
        }
    }
}
