/*
 * Replaces the file list with the progress view while files are processed, showing the name of
 * each file as it is handled.
 */
package valnonix.apps.vd.viewcontainer;

import android.view.View;

import java.io.File;

import valnonix.apps.vd.settings.ProgressListener;

final class ProgressCallback implements ProgressListener {
    final FileViewContainer owner;

    ProgressCallback(FileViewContainer container) {
        owner = container;
    }

@Override
    public final void onFileProcessed(Object processingFile) {
        // Callers must pass a File; anything else throws ClassCastException.
        File file = (File) processingFile;
        owner.processedFileText.setText(file.getName());
    }

@Override
    public final void onStart() {
        owner.processedFileText.setText("");
        owner.listContainer.setVisibility(View.GONE);
        owner.emptyMsgView.setVisibility(View.GONE);
        owner.progressContainer.setVisibility(View.VISIBLE);
    }

@Override
    public final void onFinish() {
        // Shows the list container again but leaves the empty message hidden until
        // updateEmptyState next runs.
        owner.processedFileText.setText("");
        owner.progressContainer.setVisibility(View.GONE);
        owner.listContainer.setVisibility(View.VISIBLE);
    }
}
