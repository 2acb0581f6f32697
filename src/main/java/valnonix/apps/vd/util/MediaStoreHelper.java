/*
 * Keeps the MediaStore in step with file operations: new or moved files go to the media scanner,
 * and removed paths have their rows deleted from the external Files table. Scanning is static,
 * walks directories so each enclosed file is scanned, and runs only when the gallery update
 * setting is on. Deletion uses the instance's ContentResolver and removes both the exact path and
 * everything under it; replaceFile scans the target before removing the source's entries.
 */
package valnonix.apps.vd.util;

import android.content.ContentResolver;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.files.FileWalker;
import valnonix.apps.vd.settings.Settings;

public class MediaStoreHelper {

    final static String TAG = "z";

    private ContentResolver contentResolver;
    /**
     * Shared query over the external Files URI, matched on the DATA column, which holds the file's
     * path.
     */
    private static MediaQuery mediaQuery = new MediaQuery(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA);

    private static MediaScannerConnection.OnScanCompletedListener scanCompletedListener = new ScanCompletionListener();

    public MediaStoreHelper(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    public static void scanFile(String filePath) {
        scanFiles(new String[]{filePath});
    }

    /**
     * One FileCollector gathers the files from every walk, so a single scan call covers all given
     * paths.
     */
    private static void scanFiles(String[] filePaths) {
        if (Settings.isUpdateGallery()) {
            MyApplication context = MyApplication.getInstance();
            FileCollector fileCollector = new FileCollector();
            for (String filePath : filePaths) {
                new FileWalker(new File(filePath), fileCollector).walk(); // collect all enclosed files
            }
            MediaScannerConnection.scanFile(context, toPathArray(fileCollector.getFiles()), null, scanCompletedListener);
        }
    }

    public static void scanFileList(List files) {
        scanFiles(toPathArray(files));
    }

    public final void deleteFile(File file) {
        deleteMediaEntries(file.getAbsolutePath());
    }

    public final void deleteFilePath(String filePath) {
        deleteMediaEntries(filePath);
    }

    /**
     * Each item must be a File, otherwise the cast throws ClassCastException.
     */
    public final void deleteFiles(List files) {
        for (Object o : files) {
            File file = (File) o;
            deleteFile(file);
        }
    }

    public final void replaceFile(File source, File target) {
        scanFile(target.getAbsolutePath());
        deleteMediaEntries(source.getAbsolutePath());
    }

    /**
     * Remove all entries that match the path exactly or start with the given string
     */
    private void deleteMediaEntries(String filePath) {
        // Any failure from the resolver is swallowed, so deletion is best effort.
        try {
            // An empty path or the bare separator would make the prefix pattern below match every
            // entry, so these return before deleting.
            if ((filePath == null) || (filePath.isEmpty()) || (filePath.equals(FileUtils.FILE_SEPARATOR))) {
                return;
            }
            // remove file/directory itself
            contentResolver.delete(mediaQuery.getUri(), mediaQuery.getEqualsSelection(),
                    new String[]{filePath});
            // remove directory contents
            if (!filePath.endsWith(FileUtils.FILE_SEPARATOR)) {
                // The trailing separator keeps /a/b from also matching a sibling such as /a/bc.
                filePath = filePath + FileUtils.FILE_SEPARATOR;
            }
            // Backslash, % and _ are escaped before the wildcard is added, e.g. /dl/my_file
            // becomes /dl/my\_file/% so the underscore matches only itself.
            contentResolver.delete(mediaQuery.getUri(), mediaQuery.getLikeSelection(),
                    new String[]{filePath.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%"});
        } catch (Exception e) {
        }
    }

    private static String[] toPathArray(List files) {
        String[] filePaths = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            File file = (File) files.get(i);
            filePaths[i] = file.getAbsolutePath();
        }
        return filePaths;
    }
}
