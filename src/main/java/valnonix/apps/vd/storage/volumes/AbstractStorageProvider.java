/*
 * Shares the storage-volume logic of the providers. Subclasses fill storagePaths in
 * populateStoragePaths, and refresh fills it lazily and derives writablePaths from the entries the
 * process can write. getStorages, getStorageRootFor and hasMultipleStorages call refresh first,
 * while the path tests work from StorageUtils directly.
 */
package valnonix.apps.vd.storage.volumes;

import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.storage.StorageProvider;
import valnonix.apps.vd.util.FileUtils;

@SuppressWarnings("rawtypes")
public abstract class AbstractStorageProvider implements StorageProvider {
    private static final String TAG = AbstractStorageProvider.class.getSimpleName();

    /**
     * Acts as the refresh cache: a non-empty list counts as filled, and no code here empties it.
     */
    protected List<String> storagePaths = new ArrayList(8);
    protected List<String> writablePaths = new ArrayList(8);
    private List<String> secondaryRoots;


    protected abstract void populateStoragePaths();


    @Override
    public final synchronized void refresh() {
        // Once storagePaths holds anything, refresh does nothing more. So writablePaths is
        // computed, once with File.canWrite, only in the call that first fills storagePaths.
        if (hasStorages()) {
            return;  // return early if there are already cached storages
        }

        Looper.getMainLooper().getThread();
        Thread.currentThread();

        if (storagePaths.isEmpty()) {
            populateStoragePaths();
        }

        if (writablePaths.isEmpty()) {
            for (String path : storagePaths) {
                if (new File(path).canWrite()) {
                    writablePaths.add(path);
                }
            }
        }
    }

    @Override
    public final boolean hasStorages() {
        return (storagePaths.size() > 0);
    }

    @Override
    public final List getStorages() {
        refresh();
        return storagePaths;
    }

    @Override
    public final String getStorageRootFor(String path) {
        refresh();

        // keeps the longest storage path that contains the given path
        String root = FileUtils.FILE_SEPARATOR;

        for (String storage : storagePaths) {
            // Example: with storages /storage/emulated/0 and /storage/emulated/0/Android/data/p, a
            // path inside the second returns the second, because it is longer. With no match, the
            // separator root is returned.
            if ((storage.length() > root.length()) && StorageUtils.isSameVolume(path, storage)) {
                root = storage;
            }
        }
        return root;
    }

    @Override
    public final boolean hasMultipleStorages() {
        refresh();
        return (storagePaths.size() > 1);
    }

    @Override
    public final boolean isAppSpecific(String path) {
        // Checks the primary app files folder first, then every per-volume files folder (API 19+)
        // and media folder (API 21+). The first folder that contains the path decides.
        String appFilesDir = StorageUtils.getAppExternalFilesPath();
        if ((appFilesDir != null) && StorageUtils.isSameVolume(path, appFilesDir)) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            for (String filesDir : (List<String>) StorageUtils.getAllExternalFilesPaths()) {
                if (StorageUtils.isSameVolume(path, filesDir)) {
                    return true;
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (String mediaDir : (List<String>) StorageUtils.getAllExternalMediaPaths()) {
                if (StorageUtils.isSameVolume(path, mediaDir)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean isShared(String path) {
        // Any path outside the app's own folders counts as shared.
        return !isAppSpecific(path);
    }

    @Override
    public final boolean isSecondaryStorage(String path) {
        // The secondary roots are read on the first call and reused for the life of this instance.
        if (secondaryRoots == null) {
            secondaryRoots = StorageUtils.getSecondaryStorageRoots();
        }

        for (String volume : secondaryRoots) {
            if (StorageUtils.isSameVolume(path, volume)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isWritable() {
        String state = Environment.getExternalStorageState();
        // Only a mounted volume can be written; read-only, removed, checking and the other states
        // cannot.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }

        // A null result means getExternalFilesDir gave no app folder on external storage to write
        // to.
        if (StorageUtils.getAppExternalFilesPath() == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // on some devices one of the getExternalFilesDirs() returned paths is null
            if (StorageUtils.hasNullFilesDir()) {
                return false;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // the same as above for getExternalMediaDirs() (only available on API21+)
            if (StorageUtils.hasNullMediaDir()) {
                return false;
            }
        }
        return true;
    }
}
