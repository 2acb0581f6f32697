/*
 * Checks, through the application instance, whether the app holds the write-external-storage
 * permission.
 */
package valnonix.apps.vd.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import valnonix.apps.vd.application.MyApplication;

public final class StoragePermissions {

    private StoragePermissions() {}

    /**
     * Always true below API 23, where the manifest grants it.
     */
    public static boolean hasStoragePermission() {
        // Any result other than PERMISSION_GRANTED, such as a denied or never-requested
        // permission, returns false.
        return ContextCompat.checkSelfPermission(MyApplication.getInstance(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
