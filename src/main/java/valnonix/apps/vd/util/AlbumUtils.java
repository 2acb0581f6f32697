/*
 * Builds the default album directory: the album name from app resources resolved under the storage
 * root that StorageCompat reports, returned as an absolute path.
 */
package valnonix.apps.vd.util;

import java.io.File;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;

public final class AlbumUtils {
    public static String getDefaultAlbumPath() {
        String path = StorageCompat.getStoragePath();
        path = new File(path, MyApplication.getInstance().getString(R.string.applicationDefaultAlbumName)).getAbsolutePath();
        return path;
    }
}
