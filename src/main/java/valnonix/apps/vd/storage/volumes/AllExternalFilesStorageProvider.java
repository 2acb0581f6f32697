/*
 * Lists the storage roots followed by every volume's app files folder, trimmed to its package
 * folder. The primary external directory serves as the main path.
 */
package valnonix.apps.vd.storage.volumes;

import android.os.Environment;

public final class AllExternalFilesStorageProvider extends AbstractStorageProvider {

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
        storagePaths.addAll(StorageUtils.getAllExternalFilesPaths());
    }
}
