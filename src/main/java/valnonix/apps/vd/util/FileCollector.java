package valnonix.apps.vd.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.fileops.callback.FileVisitor;

/**
 * Keeps every file a walk visits; folders are left out.
 */
final class FileCollector extends FileVisitor {
    /**
     * Kept in visit order; duplicates are kept too.
     */
    private List<File> files = new ArrayList<File>();

    @Override
    public void onFileVisited(File source, File destination) {
        // The source is kept, not the destination.
        files.add(source);
    }

    List<File> getFiles() {
        return files;
    }
}
