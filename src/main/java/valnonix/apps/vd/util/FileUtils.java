package valnonix.apps.vd.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Path and file name helpers. The extension of a name is the text after its last dot, without the
 * dot; a dot that starts the name marks a hidden file, not an extension.
 */
public final class FileUtils {
    public static final String FILE_SEPARATOR = "/";

    private FileUtils() {}

    /**
     * True for the file system root, the one path without a parent.
     */
    public static boolean isRoot(String path) {
        return new File(path).getParent() == null;
    }

    /**
     * The root is its own parent.
     */
    public static String getParentPath(String path) {
        String parent = new File(path).getParent();
        return parent != null ? parent : FILE_SEPARATOR;
    }

    public static String withTrailingSeparator(String path) {
        return path.endsWith(FILE_SEPARATOR) ? path : path + FILE_SEPARATOR;
    }

    /**
     * The last segment of a path or URL path, "" for the root.
     */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    public static String getBaseName(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // A dot at index 0 is a hidden file's, so ".nomedia" keeps its whole name while "a.tar.gz"
        // gives "a.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Never null: "" when the name has no extension.
     */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // "clip.mp4" gives "mp4", ".nomedia" gives "" and "a.tar.gz" gives only "gz".
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    public static boolean hasExtension(String path) {
        return getExtension(path).length() > 0;
    }

    public static String withExtension(String name, String extension) {
        // The dot is always added, so an empty extension gives "a.".
        return name + "." + extension;
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * 0 for a missing file.
     */
    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /**
     * Never null: an unreadable folder gives an empty list.
     */
    public static List<File> listFiles(String path) {
        File[] files = new File(path).listFiles();
        return files != null ? new ArrayList<File>(Arrays.asList(files)) : new ArrayList<File>();
    }

    public static void rename(File from, File to) throws IOException {
        // renameTo reports failure by returning false, not by throwing, so the false becomes an
        // IOException here.
        if (!from.renameTo(to)) {
            throw new IOException("Cannot rename " + from + " to " + to);
        }
    }

    /**
     * True when file is dir itself or lies below it. Whole segments are compared, so "/mnt/sd2"
     * is not below "/mnt/sd".
     */
    public static boolean isSameOrSubDirectory(File file, File dir) {
        // "/mnt/sd" becomes "/mnt/sd/", which "/mnt/sd2/" does not start with, while "/mnt/sd"
        // itself becomes "/mnt/sd/" and matches.
        return withTrailingSeparator(file.getAbsolutePath())
                .startsWith(withTrailingSeparator(dir.getAbsolutePath()));
    }

    /**
     * The name itself while nothing exists under it in dir, else the first free "base-N.ext".
     */
    public static File getUniqueFile(String dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = getBaseName(name);
        // The extension keeps its dot, so a name without one gets no trailing dot in the numbered
        // names.
        String extension = hasExtension(name) ? "." + getExtension(name) : "";
        // With "clip.mp4" taken this tries "clip-1.mp4", then "clip-2.mp4", and so on.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "-" + i + extension);
        }
        return file;
    }
}
