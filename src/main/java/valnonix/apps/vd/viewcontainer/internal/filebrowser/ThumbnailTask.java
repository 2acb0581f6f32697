/*
 * Loads one row's thumbnail through ThumbnailLoader in the background and sets it on the ImageView
 * afterwards. doInBackground blocks on the loader's future. onPostExecute sets the image only if
 * the task wasn't cancelled and a drawable came back, so a null result leaves the current image.
 * isFinished tells callers whether the task has completed or was cancelled.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.Future;

import valnonix.apps.vd.util.FileCategory;

class ThumbnailTask extends AsyncTask<Void, Void, Drawable> {

    private static final String TAG = "j";

    private ImageView imageView;
    private File file;
    private FileCategory fileType;
    private ThumbnailLoader loader;

    private Drawable placeholder;

    private boolean done;

    public ThumbnailTask(File file, FileCategory fileType, ImageView imageView,
            ThumbnailLoader loader, Drawable placeholder) {
        this.file = file;
        this.fileType = fileType;
        this.imageView = imageView;
        this.loader = loader;
        this.placeholder = placeholder;

        done = false;
    }

    @Override
    protected Drawable doInBackground(Void... params) {
        return loadThumbnail();
    }

    @Override
    protected void onPostExecute(Drawable result) {
        if (!isCancelled() && result != null) {
            imageView.setImageDrawable(result);
        }
        // Set even when no image was applied, so a failed or empty load still counts as finished.
        done = true;
    };

    public boolean isFinished() {
        return done || isCancelled();
    }

    private Drawable loadThumbnail() {
        try {
            Future<Drawable> future = loader.getThumbnail(file, fileType, placeholder);
            // Interruption and any other failure both end in a null result.
            return future.get();
        } catch (InterruptedException e) {
            return null;

        } catch (Exception e) {
            new StringBuilder("Exception while extracting thumbnail: ").append(file);
        }
        return null;
    }

}
