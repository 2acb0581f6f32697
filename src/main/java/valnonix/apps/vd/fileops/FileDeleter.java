package valnonix.apps.vd.fileops;

import java.io.File;

/**
 * Deletes a file, or a folder with all it holds. What cannot be deleted stays, silently.
 */
public final class FileDeleter {
    private final File file;

    public FileDeleter(File file) {
        this.file = file;
    }

    public FileDeleter(String path) {
        this(new File(path));
    }

    public void delete() {
        delete(file);
    }

    private void delete(File target) {
        File[] children = target.isDirectory() ? target.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        target.delete();
    }
}
