package valnonix.apps.vd.viewcontainer.internal.filebrowser;

import java.io.File;

import valnonix.apps.vd.fileops.callback.TransferCallback;

/**
 * Forwards each deleted file, which the deleter reports as copied, to the task; skipped and
 * started events are ignored.
 */
final class DeleteProgressListener implements TransferCallback {

    final DeleteTask task;

    DeleteProgressListener(DeleteTask task) {
        this.task = task;
    }

    @Override
    public void onFileCopied(File file) {
        // Runs on the task's background thread; publishProgress passes the file on to the UI
        // thread.
        task.reportProgress(file);
    }

    @Override
    public void onFileSkipped(File source, File destination) {
    }

    @Override
    public void onFileStarted(File source, File destination) {
    }

}
