package valnonix.apps.vd.util;

import java.text.DecimalFormat;

public final class FileSizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileSizeFormatter() {}

    /**
     * Binary units with at most one decimal, e.g. "2 MB" or "1.5 GB".
     */
    public static String format(long bytes) {
        double value = bytes;
        int unit = 0;
        // Stops at TB: 1536 gives "1.5 KB", and anything larger than that unit stays in TB.
        // Negative sizes skip the loop and show in B.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // DecimalFormat follows the default locale, so the decimal mark may be a comma.
        return new DecimalFormat("#.#").format(value) + " " + UNITS[unit];
    }
}
