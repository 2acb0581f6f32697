package valnonix.apps.vd.util;

import android.net.Uri;

/**
 * A media store table and the column that rows are matched on.
 */
final class MediaQuery {
    private final Uri uri;
    private final String column;

    MediaQuery(Uri uri, String column) {
        this.uri = uri;
        this.column = column;
    }

    Uri getUri() {
        return uri;
    }

    String getEqualsSelection() {
        // One placeholder: the value goes in the selection arguments, not the SQL text.
        return column + "=?";
    }

    /**
     * A backslash escapes the wildcards '%' and '_', and itself, inside the pattern.
     */
    String getLikeSelection() {
        // The Java "\\" is one backslash in SQL; callers must escape '%', '_' and '\' in the value
        // themselves.
        return column + " LIKE ? ESCAPE '\\'";
    }
}
