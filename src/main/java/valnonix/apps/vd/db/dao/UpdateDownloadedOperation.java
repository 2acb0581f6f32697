/*
 * Packs the byte count into ContentValues when built; DatabaseWriter later runs execute on its
 * thread, which updates only the download row with that id and changes nothing if none exists.
 */
package valnonix.apps.vd.db.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import valnonix.apps.vd.db.dao.base.operation.DatabaseOperation;

/**
 * Writes a download's downloaded byte count.
 */
final class UpdateDownloadedOperation implements DatabaseOperation {
    private final long downloadId;
    private final ContentValues values = new ContentValues();

    UpdateDownloadedOperation(long downloadId, long downloaded) {
        this.downloadId = downloadId;
        values.put("downloaded", downloaded);
    }

    @Override
    public void execute(SQLiteDatabase db) {
        db.update("download", values, "id=?", new String[]{String.valueOf(downloadId)});
    }
}
