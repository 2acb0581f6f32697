/*
 * Packs the path into ContentValues when built; DatabaseWriter later runs execute on its thread,
 * which sets only the path column of the download row with that id, if one exists.
 */
package valnonix.apps.vd.db.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import valnonix.apps.vd.db.dao.base.operation.DatabaseOperation;

/**
 * Writes a download's local path.
 */
final class UpdatePathOperation implements DatabaseOperation {
    private final long downloadId;
    private final ContentValues values = new ContentValues();

    UpdatePathOperation(long downloadId, String path) {
        this.downloadId = downloadId;
        values.put("path", path);
    }

    @Override
    public void execute(SQLiteDatabase db) {
        db.update("download", values, "id=?", new String[]{String.valueOf(downloadId)});
    }
}
