package valnonix.apps.vd.filetransfer;

import java.io.File;
import java.util.List;

import valnonix.apps.vd.fileops.callback.FileVisitor;

/**
 * Files picked for a later move or copy into one folder (cut or copy, then paste).
 */
public interface TransferPlan {

    /**
     * True when nothing was picked.
     */
    boolean isEmpty();

    /**
     * Picks items for moving.
     */
    void addMoves(List files);

    /**
     * Picks items for copying.
     */
    void addCopies(List files);

    /**
     * Runs the plan into targetDir and tells the visitor of each item transferred.
     */
    void transfer(File targetDir, FileVisitor visitor);
}
