/*
 * Relays each of the three transfer events, with the same arguments, to one callback fixed at
 * construction and adds no behavior of its own; being package-private, only this package can wrap
 * callbacks with it.
 */
package valnonix.apps.vd.fileops;

import java.io.File;

import valnonix.apps.vd.fileops.callback.TransferCallback;

/**
 * Passes every event on to the wrapped callback.
 */
final class ForwardingTransferCallback implements TransferCallback {
    private final TransferCallback callback;

    ForwardingTransferCallback(TransferCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFileCopied(File file) {
        callback.onFileCopied(file);
    }

    @Override
    public void onFileSkipped(File source, File destination) {
        callback.onFileSkipped(source, destination);
    }

    @Override
    public void onFileStarted(File source, File destination) {
        callback.onFileStarted(source, destination);
    }
}
