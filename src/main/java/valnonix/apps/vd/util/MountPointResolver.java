package valnonix.apps.vd.util;

import java.io.File;

public final class MountPointResolver {

    private MountPointResolver() {}

    /**
     * True when both paths lie on the same storage volume, so a rename can move one to the other.
     */
    public static boolean isSameMountPoint(File first, File second) {
        // A path under no known root gives "/", so two such paths count as the same volume.
        return StorageCompat.getStorageRootFor(first.getAbsolutePath())
                .equals(StorageCompat.getStorageRootFor(second.getAbsolutePath()));
    }
}
