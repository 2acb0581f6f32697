package valnonix.apps.vd.storage.volumes;

import android.os.Environment;

import valnonix.apps.vd.util.StoragePermissions;

/**
 * Prefers the app media directory as primary path when storage permission is missing.
 */
public final class MediaStorageProvider extends AbstractStorageProvider {

    @Override
    public final String getPrimaryPath() {
        // the media dir is used only without storage permission and when it is available
        String path = StorageUtils.getExternalMediaPath();
        return (!StoragePermissions.hasStoragePermission() && (path != null))
                ? path
                : Environment.getExternalStorageDirectory().getPath();
    }

    @Override
    protected final void populateStoragePaths() {
        // Fills the same default storages as the mounted provider.
        StorageUtils.addDefaultStorages(storagePaths);
    }
}
