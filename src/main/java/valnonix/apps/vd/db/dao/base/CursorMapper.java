package valnonix.apps.vd.db.dao.base;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns query results into lists; the cursor is closed afterwards.
 */
public final class CursorMapper {

    /**
     * The first column of every row.
     */
    public static List readStrings(Cursor cursor) {
        // Sized from getCount. The cursor is closed in finally even when a read throws, so callers
        // must not use it afterwards.
        List strings = new ArrayList(cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                strings.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return strings;
    }
}
