package valnonix.apps.vd.fileops.callback;

import java.io.File;

/**
 * Told of each item a transfer plan or a file walk handled; both methods do nothing unless
 * overridden. A plan reports a copied item as a file visit and a moved item as a folder visit,
 * whose source is gone afterwards; a walk reports each file and folder with itself as both.
 */
public abstract class FileVisitor {

    public void onFileVisited(File source, File destination) {
    }

    /**
     * For a moved item the source is gone here, so only the destination can be read.
     */
    public void onFolderVisited(File source, File destination) {
    }
}
