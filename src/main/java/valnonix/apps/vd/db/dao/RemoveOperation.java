package valnonix.apps.vd.db.dao;

import android.database.sqlite.SQLiteDatabase;

import valnonix.apps.vd.db.dao.base.operation.DatabaseOperation;

/**
 * Deletes a download's row with its stored pieces and segments, so an id given again after a
 * restart of the app starts with none.
 */
final class RemoveOperation implements DatabaseOperation {
    private final String[] downloadId;

    RemoveOperation(long downloadId) {
        this.downloadId = new String[]{String.valueOf(downloadId)};
    }

    @Override
    public void execute(SQLiteDatabase db) {
        // The in-memory lists of FileChunkDao and DownloadPieceDao are not touched here. The piece
        // and segment rows match on download_id.
        db.delete("download", "id=?", downloadId);
        db.delete("download_piece", "download_id=?", downloadId);
        db.delete("file_chunk", "download_id=?", downloadId);
    }
}
