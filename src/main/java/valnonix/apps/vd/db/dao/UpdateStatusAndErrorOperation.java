/*
 * Puts status and error code into one ContentValues when built, so execute, run by DatabaseWriter
 * on its thread, changes both columns of the download row with that id in a single update.
 */
package valnonix.apps.vd.db.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import valnonix.apps.vd.db.dao.base.operation.DatabaseOperation;

/**
 * Writes a download's status and error code.
 */
final class UpdateStatusAndErrorOperation implements DatabaseOperation {
    private final long downloadId;
    private final ContentValues values = new ContentValues();

    UpdateStatusAndErrorOperation(long downloadId, int status, int errorCode) {
        this.downloadId = downloadId;
        values.put("status", status);
        values.put("errorCode", errorCode);
    }

    @Override
    public void execute(SQLiteDatabase db) {
        db.update("download", values, "id=?", new String[]{String.valueOf(downloadId)});
    }
}
