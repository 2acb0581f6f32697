package valnonix.apps.vd.files;

import java.io.File;

import valnonix.apps.vd.fileops.callback.FileVisitor;

/**
 * Visits a file, or a folder and all it holds, depth first; each item is passed as both source and
 * destination.
 */
public final class FileWalker {
    private final File root;
    private final FileVisitor visitor;

    public FileWalker(File root, FileVisitor visitor) {
        this.root = root;
        this.visitor = visitor;
    }

    public void walk() {
        walk(root);
    }

    private void walk(File file) {
        // listFiles gives null for a plain file, and also for a folder it cannot read, which is
        // then reported as a file.
        File[] children = file.listFiles();
        if (children == null) {
            visitor.onFileVisited(file, file);
            return;
        }
        // A folder is reported before its content.
        visitor.onFolderVisited(file, file);
        for (File child : children) {
            walk(child);
        }
    }
}
