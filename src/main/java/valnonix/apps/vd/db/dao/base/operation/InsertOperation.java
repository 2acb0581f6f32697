package valnonix.apps.vd.db.dao.base.operation;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Writes one row; a row with the same primary key is replaced, so the stores also use it to save
 * a changed row.
 */
public final class InsertOperation implements DatabaseOperation {
    private final String table;
    private final ContentValues values;

    public InsertOperation(String table, ContentValues values) {
        this.table = table;
        this.values = values;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        // On a key clash SQLite deletes the old row first, so columns missing from values fall
        // back to their defaults.
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
