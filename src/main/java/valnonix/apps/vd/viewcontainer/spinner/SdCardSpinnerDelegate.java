/*
 * Keeps a storage-root spinner matched to the current path. The constructor and select map a path
 * to the index of its root, and user picks travel through SpinnerItemListener to the PathListener.
 * The index is held both here and in the adapter.
 */
package valnonix.apps.vd.viewcontainer.spinner;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.widget.Spinner;

import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.toolbar.ToolbarController;
import valnonix.apps.vd.util.FileUtils;
import valnonix.apps.vd.util.StorageCompat;
import valnonix.apps.vd.viewcontainer.internal.filebrowser.PathListener;

public final class SdCardSpinnerDelegate extends SpinnerDelegate {
    /**
     * These two fields are package-private so SpinnerItemListener can compare and update the index
     * and call the listener.
     */
    PathListener listener;
    int selectedIndex;
    private Spinner spinner;

    public SdCardSpinnerDelegate(ActionBar actionBar, ToolbarController toolbarController, String path, PathListener listener) {
        super(actionBar, toolbarController);
        this.listener = listener;
        selectedIndex = indexOfPath(path);
        Context viewContext = toolbarController.getContext();
        spinner = (Spinner) LayoutInflater.from(viewContext).inflate(R.layout.sdcard_list, null);
        spinner.setAdapter(new SdCardSpinnerAdapter(viewContext, this.selectedIndex));
        spinner.setOnItemSelectedListener(new SpinnerItemListener(this));
        // Because selectedIndex already equals this position, any item callback that setSelection
        // triggers sees no change and does not navigate.
        spinner.setSelection(this.selectedIndex);
    }

    @Override
    public final void select(String path) {
        int index = indexOfPath(path);
        if (index != -1) {
            this.selectedIndex = index;
            getSelection().setSelectedIndex(index);
            // Setting selectedIndex before setSelection makes the resulting callback a no-op, so a
            // select from code never navigates.
            this.spinner.setSelection(this.selectedIndex);
        }
    }

    @Override
    protected final Spinner getSpinner() {
        return this.spinner;
    }

    // Picks the storage root that is the longest prefix of the path, or the first root if none matches
    private static int indexOfPath(String path) {
        List roots = StorageCompat.getStorageRoots();
        String bestRoot = "";
        String normalizedPath = FileUtils.withTrailingSeparator(path);
        for (String root : (List<String>) roots) {
            String normalizedRoot = FileUtils.withTrailingSeparator(root);
            // Keeps the matching root with the longest normalized form; for a path lying under
            // both / and /storage/sd1, the second root wins because it is longer.
            if (normalizedPath.startsWith(normalizedRoot) && normalizedRoot.length() > bestRoot.length()) {
                bestRoot = root;
            }
        }
        // bestRoot holds the root as listed, not normalized, so indexOf can find it; when no root
        // matched, the method falls back to 0.
        int index = roots.indexOf(bestRoot);
        if (index != -1) {
            return index;
        }
        return 0;
    }
}
