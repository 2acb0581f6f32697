/*
 * Classifies file extensions by case-insensitive lookup in fixed sets: getCategory checks images,
 * then videos, then audio, and falls back to OTHER, while isMedia and isImage build on it.
 * Archives form a separate set outside the category enum, so "zip" is OTHER to getCategory yet
 * true for isArchive.
 */
package valnonix.apps.vd.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File kinds by extension (without the dot, any case). HLS playlists and segments count as video.
 */
public final class FileTypes {
    /**
     * Entries are lower-case only, so each lookup goes through lower first.
     */
    private static final Set<String> IMAGES = new HashSet<String>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp"));
    private static final Set<String> VIDEOS = new HashSet<String>(Arrays.asList(
            "mp4", "m4v", "3gp", "3gpp", "webm", "mkv", "avi", "mov", "flv", "wmv", "mpg", "mpeg",
            "ts", "m3u8"));
    private static final Set<String> AUDIOS = new HashSet<String>(Arrays.asList(
            "mp3", "m4a", "aac", "ogg", "oga", "opus", "wav", "flac", "wma", "amr", "mid"));
    private static final Set<String> ARCHIVES = new HashSet<String>(Arrays.asList(
            "zip", "rar", "7z", "gz", "tgz", "tar", "bz2", "xz", "apk"));

    private FileTypes() {}

    /**
     * Never null: OTHER for an unknown or missing extension.
     */
    public static FileCategory getCategory(String extension) {
        // A null extension becomes an empty string that no set holds, so the result is OTHER
        // instead of an exception.
        String ext = lower(extension);
        if (IMAGES.contains(ext)) {
            return FileCategory.IMAGE;
        } else if (VIDEOS.contains(ext)) {
            return FileCategory.VIDEO;
        } else if (AUDIOS.contains(ext)) {
            return FileCategory.AUDIO;
        }
        return FileCategory.OTHER;
    }

    /**
     * Video or audio.
     */
    public static boolean isMedia(String extension) {
        FileCategory category = getCategory(extension);
        return category == FileCategory.VIDEO || category == FileCategory.AUDIO;
    }

    public static boolean isImage(String extension) {
        return getCategory(extension) == FileCategory.IMAGE;
    }

    public static boolean isArchive(String extension) {
        return ARCHIVES.contains(lower(extension));
    }

    public static boolean isM3u8(String extension) {
        return "m3u8".equals(lower(extension));
    }

    public static boolean isTs(String extension) {
        return "ts".equals(lower(extension));
    }

    /**
     * Locale.US keeps case folding fixed; under a Turkish default locale "GIF" would lower to a
     * dotless i and miss the set.
     */
    private static String lower(String extension) {
        return extension != null ? extension.toLowerCase(Locale.US) : "";
    }
}
