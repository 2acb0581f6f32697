package valnonix.apps.vd.viewcontainer.internal.filebrowser;

import java.io.File;
import java.util.List;

import valnonix.apps.vd.fileops.FileDeleter;
import valnonix.apps.vd.fileops.callback.TransferCallback;

/**
 * Deletes the given files in the background (the delete task), publishing each deleted file as
 * progress and returning the first exception instead of throwing it.
 */
final class CopyTask extends FileOperationTask<Void, File, Exception>{

    @Override
    protected Exception doInBackground(Void... Void) {
        return copyFiles();
    }

    private List<File> files;

    public CopyTask(FileBrowserAdapter parent, List<File> files) {
        super(parent);
        this.files = files;
    }

    /**
     * Built during field initialization, so it refers to this task before the constructor body
     * runs.
     */
    private TransferCallback progressListener = new CopyProgressListener(this);

    // Lets the progress listener publish progress, since publishProgress is protected
    void reportProgress(File file) {
        publishProgress(file);
    }

    private Exception copyFiles() {
        try {
            for (File file : files) {
                FileDeleter deleter = new FileDeleter(file, progressListener);
                deleter.delete();
            }
            // Reached only when every delete returned; any failure skips this and returns the
            // exception.
            host.mediaIndex.deleteFiles(files);
            // Null means success.
            return null;
        } catch (Exception e) {
            return e;
        }
    }

}
