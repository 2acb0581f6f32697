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
import valnonix.apps.vd.dm.model.FileChunk;

/**
 * The segment lists of playlist downloads, kept in memory by download id and written through to
 * the file_chunk table, so a download resumes its segments after a pause or a restart of the app.
 * A chunk's range support means the server honoured the range, done that the segment is complete.
 */
public final class FileChunkDao {

    private Map<Long, List<FileChunk>> chunks = new HashMap<>();
    private DatabaseWriter writer = DatabaseWriter.getInstance();

    public FileChunkDao() {
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase()
                .query("file_chunk", null, null, null, null, null, "download_id, idx");
        try {
            while (cursor.moveToNext()) {
                put(new FileChunk(cursor.getLong(0), cursor.getLong(1), cursor.getString(2),
                        cursor.getString(3), cursor.getLong(4), cursor.getLong(5),
                        cursor.getInt(6) != 0, cursor.getInt(7) != 0));
            }
        } finally {
            // Closing in finally releases the cursor even when building a chunk throws.
            cursor.close();
        }
    }

    public synchronized boolean containsId(long downloadId) {
        // This becomes true once any segment of the download was loaded or saved. Nothing in this
        // class removes a download's list.
        return chunks.containsKey(downloadId);
    }

    /**
     * Copies of the download's segments in playlist order; empty when it has none.
     */
    public synchronized List get(long downloadId) {
        // Loaded segments are in idx order. Segments first saved later are appended after them.
        List copies = new ArrayList();
        if (chunks.containsKey(downloadId)) {
            for (FileChunk chunk : chunks.get(downloadId)) {
                copies.add(chunk.copy());
            }
        }
        return copies;
    }

    public synchronized void save(List fileChunks) {
        // Each chunk gets its own copy in memory and its own write. An element that is not a
        // FileChunk throws ClassCastException, and the chunks before it stay saved.
        for (Object chunk : fileChunks) {
            update((FileChunk) chunk);
        }
    }

    /**
     * Writes the whole chunk: its flags, size and bytes done.
     */
    public synchronized void update(FileChunk chunk) {
        // A copy is stored, so the caller can keep changing its chunk without affecting the store
        // until the next update.
        put(chunk.copy());

        ContentValues values = new ContentValues();
        values.put("download_id", chunk.getDownloadId());
        values.put("idx", chunk.getIndex());
        values.put("path", chunk.getFilePath());
        values.put("url", chunk.getUrl());
        values.put("bytes_done", chunk.getBytesDone());
        values.put("size", chunk.getSize());
        // The booleans are stored as 1 or 0, which the constructor reads back with != 0.
        values.put("range_ok", chunk.isRangeSupported());
        values.put("done", chunk.isDone());
        writer.execute(new InsertOperation("file_chunk", values));
    }

    private void put(FileChunk chunk) {
        List<FileChunk> list = chunks.get(chunk.getDownloadId());
        if (list == null) {
            list = new ArrayList<>();
            chunks.put(chunk.getDownloadId(), list);
        }
        // A chunk already held, by its equals, is replaced in place and keeps its playlist
        // position. A new chunk is appended.
        int index = list.indexOf(chunk);
        if (index == -1) {
            list.add(chunk);
        } else {
            list.set(index, chunk);
        }
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE file_chunk (" +
                "download_id INTEGER NOT NULL," +
                "idx INTEGER NOT NULL," +
                "path TEXT NOT NULL," +
                "url TEXT NOT NULL," +
                "bytes_done INTEGER NOT NULL," +
                "size INTEGER NOT NULL," +
                "range_ok INTEGER NOT NULL," +
                "done INTEGER NOT NULL," +
                "PRIMARY KEY (download_id, idx)" +
                ");");
    }

    /**
     * The table came with database version 4.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion) {
        // CREATE TABLE without IF NOT EXISTS fails on an existing table, so this relies on a
        // database older than 4 not having it.
        if (oldVersion < 4) {
            createTable(db);
        }
    }
}
