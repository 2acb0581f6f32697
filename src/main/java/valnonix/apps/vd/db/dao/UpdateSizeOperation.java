/*
 * Stores the size in ContentValues when built; when DatabaseWriter runs execute, only the size
 * column of the download row with that id changes, and a missing id updates nothing.
 */
package valnonix.apps.vd.db.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import valnonix.apps.vd.db.dao.base.operation.DatabaseOperation;

/**
 * Writes a download's total size.
 */
final class UpdateSizeOperation implements DatabaseOperation {
    private final long downloadId;
    private final ContentValues values = new ContentValues();

    UpdateSizeOperation(long downloadId, long size) {
        this.downloadId = downloadId;
        values.put("size", size);
    }

    @Override
    public void execute(SQLiteDatabase db) {
        db.update("download", values, "id=?", new String[]{String.valueOf(downloadId)});
    }
}
