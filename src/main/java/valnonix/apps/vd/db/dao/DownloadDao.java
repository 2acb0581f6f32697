/*
 * Holds every download record in a map keyed by id, loaded from the download table when the object
 * is built, and serves all reads from that map. Mutators change the cached record and then queue a
 * matching operation on the shared DatabaseWriter; the quiet setters are the exception and stay in
 * memory only. Ids come from a static counter set to one past the largest loaded id, so new ids
 * continue after the existing rows. Lookups return copies, so a caller's changes reach the cache
 * only when passed back through an update method.
 */
package valnonix.apps.vd.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import valnonix.apps.vd.dm.model.DownloadRecord;
import valnonix.apps.vd.dm.model.FileChunk;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.db.DatabaseHelper;
import valnonix.apps.vd.db.dao.base.DatabaseWriter;
import valnonix.apps.vd.db.dao.base.operation.InsertOperation;

public class DownloadDao {
    private static final String TAG = DownloadDao.class.getSimpleName();

    /**
     * Shared by all instances, and each constructor resets it from the rows that instance loaded.
     */
    private static long nextId;
    private Map downloads = new HashMap();
    private DatabaseWriter writer = DatabaseWriter.getInstance();

    public DownloadDao() {
        loadFromDatabase();
        Set ids = downloads.keySet();
        // Example: loaded ids 0, 3 and 7 make nextId 8, and an empty table starts the counter at
        // 0.
        nextId = ids.isEmpty()? 0 : ((Long) Collections.max(ids)).longValue() + 1;
    }

    public synchronized final void insert(DownloadRecord download) {
        if (!downloads.containsKey(download)) {
            // The caller's record receives the new id, but the cache stores a copy, so later
            // changes to the caller's object do not touch the cached record.
            download.setId(nextId++);
            DownloadRecord clone = download.copy();
            downloads.put(download.getId(), clone);

            // These columns match createTable, and the row uses the same id as the map key, so
            // later updates by id reach both the cache and the row.
            ContentValues values = new ContentValues();
            values.put("id", clone.getId());
            values.put("path", clone.getLocalPath());
            values.put("url", clone.getUrl());
            values.put("downloaded", clone.getDownloadedBytes());
            values.put("size", clone.getTotalBytes());
            values.put("status", clone.getStatus());
            values.put("errorCode", clone.getErrorCode());
            writer.execute(new InsertOperation("download", values));
        } else {
            new StringBuilder("Download id already exists: ").append(download.getId()).append(". Insert failed.");
        }
    }

    public synchronized final void updateStatus(long downloadId, int newStatus) {
        // a status of 16 carries error code 1000, every other status none
        int errorCode = (newStatus == 16) ? 1000 : 0;
        updateStatusAndError(downloadId, newStatus, errorCode);
    }

    public synchronized final void updateStatusAndError(long downloadId, int newStatus, int newErrorCode) {
        DownloadRecord download = (DownloadRecord) downloads.get(downloadId);
        // An id that is not in the map is ignored: nothing changes in memory and no operation is
        // queued. The other update methods behave the same way.
        if (download != null) {
            download.setStatus(newStatus, newErrorCode);
            // The cache changes before the write is queued, so reads through this object see the
            // new status immediately.
            writer.execute(new UpdateStatusAndErrorOperation(downloadId, newStatus, newErrorCode));
        }
    }
    
    
    public synchronized final void updatePath(long downloadId, String newPath) {
        DownloadRecord download = (DownloadRecord) downloads.get(downloadId);
        if (download != null) {
            download.setLocalPath(newPath);
            writer.execute(new UpdatePathOperation(downloadId, newPath));
        }
    }

    public synchronized final void updateDownloaded(long downloadId, long downloadedBytes) {
        DownloadRecord download = (DownloadRecord) downloads.get(downloadId);
        if (download != null) {
            download.setDownloadedBytes(downloadedBytes);
            writer.execute(new UpdateDownloadedOperation(downloadId, downloadedBytes));
        }
    }

    public synchronized final void updateFileSize(long downloadId, long size) {
        DownloadRecord download = (DownloadRecord) downloads.get(downloadId);
        if (download != null) {
            download.setTotalBytes(size);
            writer.execute(new UpdateSizeOperation(downloadId, size));
        }
    }


    /**
     * These quiet setters change only the in-memory record and write nothing to the database: the
     * byte count between two writes, and the speed.
     */
    public synchronized final void cacheDownloaded(long downloadId, long size) {
        DownloadRecord download = (DownloadRecord) downloads.get(downloadId);
        if (download != null) {
            download.setDownloadedBytes(size);
        }
    }

    /**
     * Speed has no column in the table, and loadFromDatabase does not restore it, so it exists
     * only for the lifetime of the cached record.
     */
    public synchronized final void updateSpeed(long downloadId, long speed) {
        DownloadRecord download = (DownloadRecord) downloads.get(downloadId);
        if (download != null) {
            download.setSpeed(speed);
        }
    }

    public synchronized final boolean containsId(long downloadId) {
        return downloads.containsKey(downloadId);
    }
    
    /**
     * Matches against getUrl and returns on the first match.
     */
    public synchronized final boolean hasUrl(String url) {
        for (Iterator it = downloads.values().iterator(); it.hasNext(); ) {
        	DownloadRecord download = (DownloadRecord) it.next();
            if (download.getUrl().equals(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An unknown id throws DownloadNotFoundException instead of returning null.
     */
    public synchronized final DownloadRecord getById(long downloadId) {
        if (! downloads.containsKey(downloadId)) {
            throw new DownloadNotFoundException();
        }
        return ((DownloadRecord) downloads.get(downloadId)).copy();
    }

    /**
     * If several records share a URL, this returns whichever one the HashMap iteration reaches
     * first; an unknown URL throws DownloadNotFoundException.
     */
    public synchronized final DownloadRecord getByUrl(String url) {
        for (Iterator it = downloads.values().iterator(); it.hasNext(); ) {
        	DownloadRecord download = (DownloadRecord) it.next();
            if (download.getUrl().equals(url)) {
                return download.copy();
            }
        }
        throw new DownloadNotFoundException();
    }
    public synchronized final List getPending() {
        Collection all = downloads.values();
        List copies = new ArrayList(all.size());
        for (Iterator it = all.iterator(); it.hasNext(); ) {
        	DownloadRecord download = (DownloadRecord) it.next();
            // Status 1 is pending (DownloadRecord.isPending), the records startQueued starts.
            if (download.getStatus() == 1) {
                copies.add(download.copy());
            }
        }
        return copies;
    }

    public synchronized final List getAll() {
        Collection all = downloads.values();
        List copies = new ArrayList(all.size());
        for (Iterator it = all.iterator(); it.hasNext(); ) {
        	DownloadRecord download = (DownloadRecord) it.next();
            copies.add(download.copy());
        }
        return copies;
    }

    /**
     * The checks run in order: nothing downloaded yet, then an id already held by the repository's
     * download DAO, then the stored chunks. A record that has downloaded bytes but no chunks is
     * not downloadable.
     */
    public synchronized final boolean isDownloadable(DownloadRecord download) {
        if (download.getDownloadedBytes() == 0) {
            return true;
        }
        if(AppRepositories.getDownloadDao().containsId(download.getId())) {
            return true;
        }
        if(!AppRepositories.downloadPieceDao().hasChunks(download.getId())) {
            return false;
        }
        // Example: a chunk with 500 bytes done, no range support and not finished returns false;
        // the same chunk with range support would be passed over.
        for (Iterator it = AppRepositories.downloadPieceDao().getChunks(download.getId()).iterator(); it.hasNext(); ) {
            FileChunk chunk = (FileChunk) it.next();
            // Any chunk that is partly done, without range support and not done blocks the download.
            if (chunk.getBytesDone() > 0 && !chunk.isRangeSupported() && !chunk.isDone()) {
                return false;
            }
        }
        return true;
    }
    /**
     * The map entry and the delete operation are handled without checking the id, so removing an
     * unknown id still queues a delete.
     */
    public synchronized final void remove(long downloadId) {
        downloads.remove(downloadId);
        writer.execute(new RemoveOperation(downloadId));
    }

    public synchronized final void remove(DownloadRecord download) {
        remove(download.getId());
    }

    private void loadFromDatabase() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.query("download", null, null, null, null, null, null);
        List loadedDownloads = new ArrayList(cursor.getCount());
        // Columns are read by position, so this order must match the column order in createTable:
        // id, path, url, downloaded, size, status, errorCode.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            long id = cursor.getLong(0);
            String path = cursor.getString(1);
            String url = cursor.getString(2);
            long downloadedBytes = cursor.getLong(3);
            long totalBytes = cursor.getLong(4);
            int status = cursor.getInt(5);
            int errorCode = cursor.getInt(6);
            DownloadRecord download = new DownloadRecord(id, status, errorCode, path, url, downloadedBytes, totalBytes);
            loadedDownloads.add(download);
        }
        cursor.close();

        for (Iterator it = loadedDownloads.iterator(); it.hasNext(); ) {
            DownloadRecord download = (DownloadRecord) it.next();
            downloads.put(download.getId(), download);
        }
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE download (" +
                "id INTEGER PRIMARY KEY," +
                "path TEXT NOT NULL," +
                "url TEXT NOT NULL," +
                "downloaded INTEGER NOT NULL," +
                "size INTEGER NOT NULL," +
                "status INTEGER NOT NULL," +
                "errorCode INTEGER NOT NULL" +
                ");");
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion) {
        // Only an old version of 0 or less drops and rebuilds the table, which loses all rows; any
        // later version keeps the data.
        if (0 >= oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS download");
            db.execSQL("CREATE TABLE download (" +
                    "id INTEGER PRIMARY KEY," +
                    "path TEXT NOT NULL," +
                    "url TEXT NOT NULL," +
                    "downloaded INTEGER NOT NULL," +
                    "size INTEGER NOT NULL," +
                    "status INTEGER NOT NULL," +
                    "errorCode INTEGER NOT NULL" +
                    ");");
        }
    }
}
