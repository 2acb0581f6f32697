package valnonix.apps.vd.viewcontainer;

import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import valnonix.apps.vd.toolbar.ToolbarController;
import valnonix.apps.vd.util.StorageCompat;

/**
 * Looks the storage volumes up off the main thread, then replaces the loading spinner with the real
 * content spinner.
 */
final class StorageLookupTask extends AsyncTask {
    final FileViewContainer owner;
    private ToolbarController toolbarController;
    private String path;

    public StorageLookupTask(FileViewContainer container, ToolbarController controller, String path) {
        owner = container;

        toolbarController = controller;
        this.path = path;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // A lookup that an earlier task finished is not repeated.
        if (!StorageCompat.hasStorages()) {
            StorageCompat.refresh();
        }
        // No result: onPostExecute reads the volumes through StorageCompat.
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        String pathToSelect;
        // Prefers the directory the user has reached meanwhile over the path given at
        // construction.
        if (owner.listViews.size() > 0) {
            pathToSelect = owner.currentAdapter().getCurrentPath();
        } else {
            pathToSelect = path;
        }
        // Only an active container attaches the new spinner; otherwise onStart attaches it later.
        if (owner.isActive()) {
            // The old spinner leaves before the new one comes, so the toolbar never holds two.
            owner.spinnerCallback.detach();
            // The loading spinner hid the title; a volume list without a spinner shows it again.
            ((AppCompatActivity) owner.getActivity()).getSupportActionBar().setDisplayOptions(owner.savedActionBarState);
            owner.spinnerCallback = owner.createVolumeSpinner(toolbarController, pathToSelect);
            owner.spinnerCallback.attach();
        } else {
            // Kept unattached until the container becomes active.
            owner.spinnerCallback = owner.createVolumeSpinner(toolbarController, pathToSelect);
        }
    }
}
