/*
 * Uses the primary external directory as the main path. Its storages are the storage roots plus,
 * from API 21, the app's media folders.
 */
package valnonix.apps.vd.storage.volumes;

import android.os.Environment;

public final class MountedStorageProvider extends AbstractStorageProvider {

    @Override
    public final String getPrimaryPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    @Override
    protected final void populateStoragePaths() {
        StorageUtils.addDefaultStorages(storagePaths);
    }
}
