package valnonix.apps.vd.storage;

import java.util.List;

/**
 * Lists storage volumes and answers which volume a path lies on.
 */
public interface StorageProvider {

    void refresh();

    /**
     * The list is filled lazily on first use.
     */
    List getStorages();

    String getPrimaryPath();


    boolean hasStorages();

    boolean hasMultipleStorages();

    boolean isWritable();


    /**
     * @return the storage root (mount point) for a path, or the root separator path if not found
     * amongst mount points
     */
    String getStorageRootFor(String path);

    /**
     * Test if the file path is on the secondary/mounted storage. The answer can also be negative
     * both for a file on the primary storage and on any other storage not mapped here.
     */
    boolean isSecondaryStorage(String path);

    /**
     * Test if the file path is in the app's own folders (its files and media folders on each volume),
     * which are deleted with the app.
     */
    boolean isAppSpecific(String path);

    /**
     * Test if the file path is outside the app's own folders, in shared storage that needs the storage
     * permission.
     */
    boolean isShared(String path);
}
