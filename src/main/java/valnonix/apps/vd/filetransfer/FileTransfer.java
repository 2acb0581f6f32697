/*
 * Collects a pending batch of files to move or copy and then carries them into one target
 * directory, handing each source and destination to a MoveAction or CopyAction. transfer runs all
 * moves before all copies, then empties both lists, so a batch is used only once. A name clash in
 * the target is resolved with a unique name from FileUtils.
 */
package valnonix.apps.vd.filetransfer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.fileops.DuplicateAction;
import valnonix.apps.vd.fileops.TransferException;
import valnonix.apps.vd.fileops.callback.FileVisitor;
import valnonix.apps.vd.fileops.messages.MessageSource;
import valnonix.apps.vd.util.FileUtils;

public final class FileTransfer implements TransferPlan {
	private List moves = new ArrayList();
    private List copies = new ArrayList();

    MessageSource messages;

    public FileTransfer(MessageSource messages) {
		this.messages = messages;
	}
    
    @Override
    public final boolean isEmpty() {
    	return moves.isEmpty() && copies.isEmpty();
    }
    
    @Override
    public final void addMoves(List files) {
    	// Both lists are cleared first, so each add call replaces the whole pending batch: calling
    	// addCopies after addMoves drops the moves.
    	clearPending();
    	moves.addAll(files);
	}

    @Override
    public final void addCopies(List files) {
		clearPending();
    	copies.addAll(files);
	}
    
    @Override
    public final void transfer(File targetDir, 
    		FileVisitor visitor) {    	
        // Fixed to RENAME, so an existing target name always leads to a transfer under a unique
        // name here, never a skip or overwrite.
        int duplicateAction = DuplicateAction.RENAME;
        
        transferEach(moves, targetDir, duplicateAction, new MoveAction(this, visitor));
        transferEach(copies, targetDir, duplicateAction, new CopyAction(this, visitor));
        
        clearPending();
    }

    private void transferEach(List files, File targetDir, 
            int duplicateAction, TransferAction transfer) {
        for (File sourceFile : (List<File>) files) {
            
            // The destination keeps the source's name, e.g. /a/x.mp4 into /b gives /b/x.mp4; a
            // file already inside targetDir yields an equal absolute path and goes to onSameFile
            // instead.
            File destFile = new File(targetDir, sourceFile.getName());

            if (sourceFile.getAbsolutePath().equals(destFile.getAbsolutePath())) {
                transfer.onSameFile(sourceFile);
            } else if (destFile.exists() && duplicateAction != DuplicateAction.OVERWRITE) {
                // Existing destination: only the rename mode transfers, anything else skips the file
                if (duplicateAction == DuplicateAction.RENAME) {
                    destFile = createUniqueFile(targetDir.getPath(), sourceFile.getName());

                    // The renamed destination is passed with false, the direct case below with
                    // true.
                    transfer.transfer(sourceFile, destFile, false);
                }
            } else {
                transfer.transfer(sourceFile, destFile, true);
            }
        }
    }
    
    private void clearPending() {
    	moves.clear();
    	copies.clear();
    }
    
    File createUniqueFile(String targetDirPath, String sourceName) {
    	try {
    		return FileUtils.getUniqueFile(targetDirPath, sourceName);
    	} catch (IOException e) {
			// The IOException becomes an unchecked TransferException, with the source name filled
			// into the resource format string.
			throw new TransferException(String.format(
					messages.getGenerateUniqueFileError(), sourceName));
    	}
	}
}
