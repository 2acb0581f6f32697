/*
 * Lists the storage roots plus the primary volume's app files folder, trimmed to its package
 * folder, when that folder exists. The main path is the primary external directory.
 */
package valnonix.apps.vd.storage.volumes;

import android.os.Environment;

public final class PrimaryStorageProvider extends AbstractStorageProvider {

    @Override
    public final String getPrimaryPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    @Override
    protected final void populateStoragePaths() {
        if (!storagePaths.isEmpty()) {
            return;  // return early if there are already cached storages
        }

        storagePaths.addAll(StorageUtils.getStorageRoots());
        String path = StorageUtils.getAppExternalFilesPath();
        if (path != null) {
            storagePaths.add(path);
        }
    }
}
