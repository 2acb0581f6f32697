package valnonix.apps.vd.fileops.callback;

import java.io.File;

/**
 * Events of a file transfer or delete, one file at a time.
 */
public interface TransferCallback {

    /** The file is done (copied, or deleted by FileDeleter). */
    void onFileCopied(File file);

    /**
     * The source was not transferred to this destination.
     */
    void onFileSkipped(File source, File destination);

    /** The transfer of source to destination begins. */
    void onFileStarted(File source, File destination);
}
