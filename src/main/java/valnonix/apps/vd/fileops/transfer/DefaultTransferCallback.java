/*
 * Gives every transfer event an empty body, so a caller that needs no events can pass it;
 * FileDeleter's one-argument constructors use it.
 */
package valnonix.apps.vd.fileops.transfer;

import java.io.File;

import valnonix.apps.vd.fileops.callback.TransferCallback;

/**
 * A transfer callback that ignores every event.
 */
public final class DefaultTransferCallback implements TransferCallback {

    @Override
    public void onFileCopied(File file) {
    }

    @Override
    public void onFileSkipped(File source, File destination) {
    }

    @Override
    public void onFileStarted(File source, File destination) {
    }
}
