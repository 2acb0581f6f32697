package valnonix.apps.vd.fileops;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import valnonix.apps.vd.fileops.callback.TransferCallback;
import valnonix.apps.vd.fileops.messages.MessageSource;
import valnonix.apps.vd.util.FileUtils;

/**
 * Copies a file, or a folder with all it holds, to the target path; the source is left as it is.
 */
public final class FileCopyOperation extends BaseFileOperation {

    private File source;
    private File target;
    private boolean overwrite;
    private TransferCallback callback;
    private MessageSource messages;

    public FileCopyOperation(File source, File target, boolean overwrite,
            TransferCallback callback, MessageSource messages) {
        super(messages);
        this.source = source;
        this.target = target;
        this.overwrite = overwrite;
        this.callback = callback;
        this.messages = messages;
    }

    /**
     * @throws TransferException if a check fails or a file cannot be copied; what was copied
     *             before stays
     */
    public final void copy() {
        // Every check runs before the first file is made, so a refused copy leaves nothing behind.
        checkExists(source);
        checkWritableTarget(target);
        // A folder copied into itself would take in its own copy without end.
        if (FileUtils.isSameOrSubDirectory(target, source)) {
            throw new TransferException(messages.getAppendContainsDestinationError());
        }
        checkOverwritable(target, overwrite);
        copy(source, target);
    }

    private void copy(File from, File to) {
        callback.onFileStarted(from, to);
        if (from.isDirectory()) {
            File[] children = from.listFiles();
            // mkdirs gives false when the folder already exists, so a folder is never copied into
            // an existing one; listFiles gives null when the source cannot be read.
            if (!to.mkdirs() || children == null) {
                throw new TransferException(messages.getUnknownFileError());
            }
            for (File child : children) {
                copy(child, new File(to, child.getName()));
            }
        } else {
            // FileOutputStream truncates an existing target file, so its old content is replaced.
            try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                throw new TransferException(messages.getUnknownFileError());
            }
        }
        // Reported after a folder's whole content, so a folder's event comes after those of its
        // children.
        callback.onFileCopied(from);
    }
}
