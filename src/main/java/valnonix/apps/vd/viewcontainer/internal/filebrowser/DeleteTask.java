package valnonix.apps.vd.viewcontainer.internal.filebrowser;

import java.io.File;
import java.util.List;

import valnonix.apps.vd.fileops.FileDeleter;
import valnonix.apps.vd.fileops.callback.TransferCallback;

/**
 * Deletes the given files in the background, publishing each deleted file as
 * progress and returning the first exception instead of throwing it.
 */
final class DeleteTask extends FileOperationTask<Void, File, Exception>{

    @Override
    protected Exception doInBackground(Void... params) {
        // Null on success, else the exception that stopped the deletion.
        return deleteFiles();
    }

    /**
     * Read on the background thread by deleteFiles.
     */
    private List<File> files;

    public DeleteTask(FileBrowserAdapter parent, List<File> files) {
        super(parent);
        this.files = files;
    }

    /**
     * Built during field initialization, so it refers to this task before the constructor body
     * runs.
     */
    private TransferCallback progressListener = new DeleteProgressListener(this);

    // Lets the progress listener publish progress, since publishProgress is protected
    void reportProgress(File file) {
        publishProgress(file);
    }

    private Exception deleteFiles() {
        try {
            for (File file : files) {
                // A new deleter for each file, all sharing the one progress listener.
                FileDeleter deleter = new FileDeleter(file, progressListener);
                // A throw ends the loop; files after the failing one are not tried.
                deleter.delete();
            }
            // Reached only when every delete returned; any failure skips this and returns the
            // exception.
            host.mediaIndex.deleteFiles(files);
            // Null means success.
            return null;
        } catch (Exception e) {
            // Any exception, runtime ones too, becomes the result.
            return e;
        }
    }

}
