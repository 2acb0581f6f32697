/*
 * Keeps the adapter's selectedFiles set in step with row checkboxes: checking a box adds its file
 * and unchecking removes it.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser;

import android.widget.CompoundButton;

import java.io.File;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final FileBrowserAdapter host;

    CheckedChangeListener(FileBrowserAdapter host) {
        this.host = host;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox tag must be the row's File; any other tag fails this cast.
        File file = (File) buttonView.getTag();
        if (isChecked) {
            host.selectedFiles.add(file);
        } else {
            host.selectedFiles.remove(file);
        }
    }
}
