/*
 * Mirrors the download_piece table in a map keyed by download id. The constructor fills the map
 * once from the table, and the read methods answer from the map alone. save updates the map and
 * then hands a row write to DatabaseWriter. The synchronized methods share the map, and pieces
 * pass in and out through DownloadPiece.copy.
 */
package valnonix.apps.vd.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import valnonix.apps.vd.db.DatabaseHelper;
import valnonix.apps.vd.db.dao.base.DatabaseWriter;
import valnonix.apps.vd.db.dao.base.operation.InsertOperation;
import valnonix.apps.vd.dm.model.DownloadPiece;

/**
 * The pieces of ranged downloads, kept in memory by download id and written through to the
 * download_piece table, so a download resumes from its pieces after a pause or a restart of the
 * app (see HttpDownload.buildChunks for the fields of a piece).
 */
public final class DownloadPieceDao {

    /**
     * A download id is a key only once a piece has been put for it, which is what hasChunks tests.
     */
    private Map<Long, List<DownloadPiece>> pieces = new HashMap<>();
    private DatabaseWriter writer = DatabaseWriter.getInstance();

    public DownloadPieceDao() {
        // The query names no columns, so indices 0 to 6 follow the order createTable declares
        // (download_id, idx, begin, position, length, stride, downloaded); sorting adds each
        // download's rows in index order.
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase()
                .query("download_piece", null, null, null, null, null, "download_id, idx");
        try {
            while (cursor.moveToNext()) {
                put(new DownloadPiece(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2),
                        cursor.getLong(3), cursor.getLong(4), cursor.getLong(5), cursor.getLong(6)));
            }
        } finally {
            cursor.close();
        }
    }

    public synchronized boolean hasChunks(long downloadId) {
        return pieces.containsKey(downloadId);
    }

    /**
     * Copies of the download's pieces; empty when it has none.
     */
    public synchronized List getChunks(long downloadId) {
        // The caller gets copies, so only save changes what the map holds.
        List copies = new ArrayList();
        if (pieces.containsKey(downloadId)) {
            for (DownloadPiece piece : pieces.get(downloadId)) {
                copies.add(piece.copy());
            }
        }
        return copies;
    }

    public synchronized void save(DownloadPiece piece) {
        // The map keeps what copy returns rather than the caller's object, so later changes by the
        // caller reach it only through another save.
        put(piece.copy());

        ContentValues values = new ContentValues();
        values.put("download_id", piece.getDownloadId());
        values.put("idx", piece.getIndex());
        values.put("begin", piece.getBegin());
        values.put("position", piece.getPosition());
        values.put("length", piece.getLength());
        values.put("stride", piece.getStride());
        values.put("downloaded", piece.getDownloaded());
        // The map is updated before this write is handed over, so getChunks sees the new piece at
        // once.
        writer.execute(new InsertOperation("download_piece", values));
    }

    private void put(DownloadPiece piece) {
        List<DownloadPiece> list = pieces.get(piece.getDownloadId());
        if (list == null) {
            list = new ArrayList<>();
            pieces.put(piece.getDownloadId(), list);
        }
        // indexOf uses DownloadPiece.equals: a piece equal to a stored one takes its slot, and any
        // other piece is appended.
        int index = list.indexOf(piece);
        if (index == -1) {
            list.add(piece);
        } else {
            list.set(index, piece);
        }
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE download_piece (" +
                "download_id INTEGER NOT NULL," +
                "idx INTEGER NOT NULL," +
                "begin INTEGER NOT NULL," +
                "position INTEGER NOT NULL," +
                "length INTEGER NOT NULL," +
                "stride INTEGER NOT NULL," +
                "downloaded INTEGER NOT NULL," +
                "PRIMARY KEY (download_id, idx)" +
                ");");
    }

    /**
     * The table came with database version 4.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion) {
        // An upgrade from version 3 creates the table; from version 4 on, the table is left alone.
        if (oldVersion < 4) {
            createTable(db);
        }
    }
}
