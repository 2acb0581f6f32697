/*
 * Finds storage locations for the providers: app files and media folders from the Context APIs,
 * trimmed to their package folder, and volume roots read from /proc/mounts. Before API 19,
 * secondary roots come from vold block devices. From API 19 on, they are the filtered mount points
 * that hold one of the app's non-primary files folders. Containment goes through
 * FileUtils.isSameOrSubDirectory, and an unreadable mounts file yields no secondary roots.
 */
package valnonix.apps.vd.storage.volumes;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.util.FileUtils;

public class StorageUtils {
    private static final String TAG = StorageUtils.class.getSimpleName();
    /**
     * Separator, package name, separator, so a match must be a whole path segment equal to the
     * package name.
     */
    private static final String packageMarker = FileUtils.FILE_SEPARATOR
            + MyApplication.getInstance().getPackageName() + FileUtils.FILE_SEPARATOR;
    /**
     * Compared in readMountsFiltered with the first field of each /proc/mounts line; a match drops
     * that mount.
     */
    private static List ignoredFilesystems = Arrays.asList("adb", "debugfs", "devpts",
            "none", "proc", "pstore", "rootfs", "selinuxfs", "sysfs", "tmpfs");

    private StorageUtils() {
    }


    public static String getAppExternalFilesPath() {
        File file = MyApplication.getInstance().getExternalFilesDir(null);
        // Null when no external files folder is available; otherwise the folder is cut back to the
        // package directory.
        return (file != null) ? stripAppSuffix(file.getAbsolutePath()) : null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getExternalMediaPath() {
        // Returns the first non-null media folder as is, without the package trimming that
        // getAllExternalMediaPaths applies.
        for (File file : MyApplication.getInstance().getExternalMediaDirs()) {
            if (file != null) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static List getAllExternalFilesPaths() {
        List paths = new ArrayList(8);
        // Null entries are skipped, so indexes in the result can differ from those of
        // getExternalFilesDirs when one entry is null.
        for (File file : MyApplication.getInstance().getExternalFilesDirs(null)) {
            if (file != null) {
                paths.add(stripAppSuffix(file.getAbsolutePath()));
            }
        }
        return paths;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean hasNullFilesDir() {
        return containsNullDir(MyApplication.getInstance().getExternalFilesDirs(null));
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static List getAllExternalMediaPaths() {
        List paths = new ArrayList(8);
        for (File file : MyApplication.getInstance().getExternalMediaDirs()) {
            if (file != null) {
                paths.add(stripAppSuffix(file.getAbsolutePath()));
            }
        }
        return paths;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean hasNullMediaDir() {
        return containsNullDir(MyApplication.getInstance().getExternalMediaDirs());
    }


    public static List getStorageRoots() {
        List storages = new ArrayList(4);
        // The primary external directory always comes first, ahead of the sorted secondary roots.
        storages.add(Environment.getExternalStorageDirectory().getPath());
        storages.addAll(getSecondaryStorageRoots());
        return storages;
    }

    public static List getSecondaryStorageRoots() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return readVoldMounts();
        }

        // Index 0 of the files folders belongs to the primary volume, so the loop starts at 1. A
        // mount point is kept when it contains one of the other folders, and the root mount is
        // skipped because it contains every path.
        List paths = getAllExternalFilesPaths();
        List storages = new ArrayList(4);
        for (String mountPoint : (List<String>) readMountsFiltered()) {
            for (int i = 1; i < paths.size(); ++i) {
                String path = (String) paths.get(i);

                if (!mountPoint.equals(FileUtils.FILE_SEPARATOR) && isSameVolume(path, mountPoint)) {
                    storages.add(mountPoint);
                }
            }
        }
        Collections.sort(storages);
        return storages;
    }

    public static boolean isSameVolume(String path, String mountPoint) {
        return FileUtils.isSameOrSubDirectory(new File(path), new File(mountPoint));
    }

    private static String stripAppSuffix(String path) {
        // keeps the path up to and including the package directory, if the package is found
        int index = path.lastIndexOf(packageMarker);
        // leaves out the trailing separator after the package name
        index = (index != -1) ? index + packageMarker.length() - FileUtils.FILE_SEPARATOR.length() : -1;
        // Example with separator /: for /s/Android/data/p/files and package p, the marker /p/ is
        // found at 15. The index becomes 15 + 3 - 1 = 17, so the result is /s/Android/data/p;
        // without a match, the path is returned unchanged.
        return (index != -1) ? path.substring(0, index) : path;
    }

    /**
     * If list is empty after the call, it means all methods failed to get any storage.
     */
    public static void addDefaultStorages(List storages) {
        // A list that already holds entries is left as it is.
        if (!storages.isEmpty()) {
            return;
        }

        storages.addAll(getStorageRoots());
        // External media folders exist only from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            storages.addAll(getAllExternalMediaPaths());
        }
    }

    private static List readVoldMounts() {
        // Each line of /proc/mounts holds the device, mount point, filesystem type and options,
        // separated by spaces.
        List<String> lines = readLines("/proc/mounts");

        List storages = new ArrayList(4);
        for (String line : lines) {
            String path = extractMountPoint(line);

            // Keeps mounts backed by a vold block device that are vfat or exfat or lie under /mnt,
            // matched anywhere in the line. Device-mapper, tmpfs, system and primary-storage
            // mounts are dropped.
            boolean askedVolFs = line.contains("/dev/block/vold")
                    && (line.contains("vfat") || line.contains("exfat") || line.contains("/mnt"));

            boolean result = askedVolFs && !line.contains("/dev/mapper") && !line.contains("tmpfs")
                    && !isSystemMount(path) && !isPrimaryStorage(path);

            if (result) {
                storages.add(extractMountPoint(line));
            }
        }
        Collections.sort(storages);

        return storages;
    }

    private static List readMountsFiltered() {
        List<String> lines = readLines("/proc/mounts");

        List storages = new ArrayList(4);
        for (String line : lines) {
            String path = extractMountPoint(line);

            // The line's first field is the one checked against ignoredFilesystems.
            String filesystem = new StringTokenizer(line, " ").nextToken();

            boolean result = !line.contains("/dev/mapper")
                    && !ignoredFilesystems.contains(filesystem)
                    && !isSystemMount(path) && !isPrimaryStorage(path);

            if (result) {
                storages.add(extractMountPoint(line));
            }
        }
        Collections.sort(storages);

        return storages;
    }

    private static String extractMountPoint(String mountLine) {
        StringTokenizer tokenizer = new StringTokenizer(mountLine, " ");
        // Skips the device field; a line with fewer than two fields makes nextToken throw
        // NoSuchElementException.
        tokenizer.nextToken();
        return tokenizer.nextToken();
    }

    private static boolean isPrimaryStorage(String path) {
        return Environment.getExternalStorageDirectory().getPath().equals(path);
    }

    private static boolean isSystemMount(String path) {
        // Mount points under /mnt/secure, /mnt/asec or /mnt/obb, or ending in /.android_secure,
        // are treated as system mounts.
        return path.startsWith("/mnt/secure")
                || path.startsWith("/mnt/asec") || path.startsWith("/mnt/obb")
                || path.endsWith("/.android_secure");
    }

    /**
     * Collects every line of the file. If opening or reading fails, the lines read so far are
     * returned, which is an empty list when the file cannot be opened.
     */
    private static List readLines(String filename) {
        BufferedReader reader = null;
        List lines = new ArrayList(32);
        String line;
        try {
            reader = new BufferedReader(new FileReader(filename));

            for (; (line = reader.readLine()) != null; ) {
                lines.add(line);
            }
        } catch (Exception e) {
            // casually ignore any exception here
            new StringBuilder("Exception: ").append(e.getMessage());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ignored) {
            }
        }
        return lines;
    }

    /**
     * Stops at the first null entry; an empty array gives false.
     */
    private static boolean containsNullDir(File[] dirs) {
        for (File dir : dirs) {
            if (dir == null) {
                return true;
            }
        }
        return false;
    }
}
