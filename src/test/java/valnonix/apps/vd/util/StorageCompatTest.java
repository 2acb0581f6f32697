package valnonix.apps.vd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import valnonix.apps.vd.application.MyApplication;

/** The storage answers that the file browser, its notices and the downloads folder rest on. */
@RunWith(RobolectricTestRunner.class)
public class StorageCompatTest {

    @Test
    public void onePrimaryVolumeWithTheAppFolderOnIt() {
        MyApplication app = MyApplication.getInstance();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String primary = Environment.getExternalStorageDirectory().getPath();
        StorageCompat.requestAccess();
        assertTrue(StorageCompat.isGranted());
        assertEquals(Collections.singletonList(primary), StorageCompat.getStorageRoots());
        assertTrue(StorageCompat.isAvailable());
        // One volume: the file screen shows no volume spinner.
        assertFalse(StorageCompat.isWritable());
        // No media folder here, so downloads go to the primary volume.
        assertEquals(primary, StorageCompat.getStoragePath());
        assertEquals(new File(primary, "Video Downloader").getPath(), AlbumUtils.getDefaultAlbumPath());

        // A shared folder needs the permission; it is no SD card and outlives the app.
        String shared = primary + "/Download/a.mp4";
        assertEquals(primary, StorageCompat.toExternalPath(shared));
        assertTrue(StorageCompat.isPathInStorage(shared));
        assertFalse(StorageCompat.isPathWritable(shared));
        assertFalse(StorageCompat.isPathReadable(shared));
        // The app's own folder goes with the app and needs no permission.
        String own = app.getExternalFilesDir(null).getPath() + "/clip.mp4";
        assertTrue(StorageCompat.isPathWritable(own));
        assertFalse(StorageCompat.isPathInStorage(own));
    }
}
