package valnonix.apps.vd.filetransfer;

import java.io.File;

import valnonix.apps.vd.fileops.FileMoveOperation;
import valnonix.apps.vd.fileops.callback.FileVisitor;

/**
 * Moves an item and reports it as a folder visit, since its source is gone afterwards.
 */
final class MoveAction implements TransferAction {
    final FileTransfer owner;
    private final FileVisitor visitor;

    MoveAction(FileTransfer owner, FileVisitor visitor) {
        this.owner = owner;
        this.visitor = visitor;
    }

    /**
     * Already where it should go: nothing to do.
     */
    @Override
    public void onSameFile(File file) {
    }

    @Override
    public void transfer(File source, File destination, boolean overwrite) {
        // The same message holder as the copy actions.
        new FileMoveOperation(source, destination, overwrite, owner.messages).move();
        // Reported only after move() returns, and as a folder visit because the source is gone.
        visitor.onFolderVisited(source, destination);
    }
}
