package valnonix.apps.vd.util;

import java.io.File;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;

public final class AlbumUtils {
    public static String getDefaultAlbumPath() {
        String file = StorageCompat.getStoragePath();
        // The default album is a subfolder of the storage root, named by a localized string
        // resource.
        file = new File(file, MyApplication.getInstance().getString(R.string.applicationDefaultAlbumName)).getAbsolutePath();
        return file;
    }
}
