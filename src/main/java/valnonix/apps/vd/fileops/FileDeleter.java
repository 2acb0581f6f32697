package valnonix.apps.vd.fileops;

import java.io.File;

import valnonix.apps.vd.fileops.callback.TransferCallback;
import valnonix.apps.vd.fileops.transfer.DefaultTransferCallback;

/**
 * Deletes a file, or a folder with all it holds. What cannot be deleted stays, silently.
 */
public final class FileDeleter {
    private final File file;
    private final TransferCallback callback;

    public FileDeleter(File file) {
        this(file, new DefaultTransferCallback());
    }

    public FileDeleter(String path) {
        this(new File(path));
    }

    /**
     * The callback hears onFileCopied for each file and folder deleted.
     */
    public FileDeleter(File file, TransferCallback callback) {
        this.file = file;
        this.callback = callback;
    }

    public void delete() {
        delete(file);
    }

    private void delete(File target) {
        // A plain file or an unreadable folder has no children and is deleted directly; children
        // go first because a folder must be empty to be deleted.
        File[] children = target.isDirectory() ? target.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (target.delete()) {
            // Reported only when the delete succeeded, so the callback hears only of what was
            // really removed.
            callback.onFileCopied(target);
        }
    }
}
