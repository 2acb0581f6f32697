package valnonix.apps.vd.util;

import java.util.List;

import valnonix.apps.vd.storage.StorageProvider;
import valnonix.apps.vd.storage.volumes.MediaStorageProvider;

/**
 * Static front over one storage provider. MediaStorageProvider is the one that also serves an app
 * without the storage permission: its primary path is then the app's media folder.
 */
public final class StorageCompat {
    /**
     * One provider for all callers, created when the class loads.
     */
    private static final StorageProvider provider = new MediaStorageProvider();

    private StorageCompat() {}

    /**
     * True once the storage volumes have been found.
     */
    public static boolean hasStorages() {
        return provider.hasStorages();
    }

    /**
     * Looks the storage volumes up; slow, so call it off the UI thread.
     */
    public static void refresh() {
        // StorageLookupTask calls this only while hasStorages is false.
        provider.refresh();
    }

    /**
     * True when there is more than one volume to choose from.
     */
    public static boolean hasMultipleStorages() {
        return provider.hasMultipleStorages();
    }

    /**
     * True when external storage is mounted and the app can use it.
     */
    public static boolean isAvailable() {
        // A volume mounted read-only counts as not available.
        return provider.isWritable();
    }

    /**
     * The element type is whatever the provider returns.
     */
    public static List getStorageRoots() {
        return provider.getStorages();
    }

    public static String getStoragePath() {
        // The folder downloads use by default; without the storage permission, the app's media
        // folder.
        return provider.getPrimaryPath();
    }

    /**
     * True for a path on a secondary volume (SD card).
     */
    public static boolean isSecondaryStorage(String path) {
        return provider.isSecondaryStorage(path);
    }

    /**
     * True for a path in the app's own folders, which are deleted with the app.
     */
    public static boolean isAppSpecific(String path) {
        return provider.isAppSpecific(path);
    }

    /**
     * True for a path outside the app's own folders, which needs the storage permission.
     */
    public static boolean isShared(String path) {
        return provider.isShared(path);
    }

    /**
     * The storage root (the longest one) that holds the path, or "/".
     */
    public static String getStorageRootFor(String path) {
        // With roots "/storage" and "/storage/sdcard1", "/storage/sdcard1/Movies/a.mp4" gives
        // "/storage/sdcard1".
        return provider.getStorageRootFor(path);
    }
}
