package valnonix.apps.vd.filetransfer;

import java.io.File;

import valnonix.apps.vd.fileops.FileCopyOperation;
import valnonix.apps.vd.fileops.callback.FileVisitor;
import valnonix.apps.vd.fileops.transfer.DefaultTransferCallback;

/**
 * Copies an item and reports it as a file visit; the source stays.
 */
final class CopyAction implements TransferAction {
    final FileTransfer owner;
    private final FileVisitor visitor;

    CopyAction(FileTransfer owner, FileVisitor visitor) {
        this.owner = owner;
        this.visitor = visitor;
    }

    /**
     * Pasted into its own folder: copied under a free name, as a name clash is.
     */
    @Override
    public void onSameFile(File file) {
        // Always a new name in the same folder, so nothing is replaced.
        transfer(file, owner.createUniqueFile(file.getParent(), file.getName()), false);
    }

    @Override
    public void transfer(File source, File destination, boolean overwrite) {
        // The copy runs before the visitor is told, so the visitor sees a destination already
        // written.
        new FileCopyOperation(source, destination, overwrite, new DefaultTransferCallback(),
                owner.messages).copy();
        // A file visit with the source still in place.
        visitor.onFileVisited(source, destination);
    }
}
