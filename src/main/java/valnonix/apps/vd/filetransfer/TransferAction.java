package valnonix.apps.vd.filetransfer;

import java.io.File;

/**
 * Moves or copies one item of a plan.
 */
interface TransferAction {

    /** The item would land on itself. */
    void onSameFile(File file);

    /**
     * overwrite goes unchanged to the file operation.
     */
    void transfer(File source, File destination, boolean overwrite);
}
