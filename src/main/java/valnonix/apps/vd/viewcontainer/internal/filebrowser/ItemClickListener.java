/*
 * Handles taps on file rows, where the row view's tag holds its FileItemHolder. Directories
 * navigate through the adapter's PathListener, and other files open through IntentHelper.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser;

import android.view.View;

import java.io.File;

import valnonix.apps.vd.util.IntentHelper;

final class ItemClickListener implements View.OnClickListener {

    final FileBrowserAdapter host;

    ItemClickListener(FileBrowserAdapter host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        FileItemHolder holder = (FileItemHolder) v.getTag();
        File file = holder.file;
        if (file.isDirectory()) {
            // Cleared before navigating so files selected here don't stay selected in the next
            // folder.
            host.selectedFiles.clear();
            host.listener.navigate(file.getAbsolutePath());
        } else {
            IntentHelper.openFile(host.context, file);
        }
    }
}
