/*
 * Provides one process-wide SQLite helper over the database file named by DATABASE_NAME, built
 * with the context from MyApplication.getInstance. getInstance creates the helper lazily, and
 * getWritableDatabase caches the opened database in a static field that getReadableDatabase reuses
 * and close clears. When the database is first created, onCreate asks each of nine store classes
 * to create its own table. On a version change, onUpgrade passes the old version to each store's
 * upgradeTable, which uses that number to decide whether to rebuild its table.
 */
package valnonix.apps.vd.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.data.dao.DownloadPieceDao;
import valnonix.apps.vd.data.dao.FileChunkDao;
import valnonix.apps.vd.db.dao.AdblockWhitelist;
import valnonix.apps.vd.db.dao.BookmarkStore;
import valnonix.apps.vd.db.dao.DownloadDao;
import valnonix.apps.vd.db.dao.FavoriteStore;
import valnonix.apps.vd.db.dao.HistoryStore;
import valnonix.apps.vd.db.dao.SessionStore;
import valnonix.apps.vd.db.dao.SettingsStore;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    private static final String DATABASE_NAME = "database.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored old version on the
     * next open, and each store compares that old version with its own threshold.
     */
    private static final int DATABASE_VERSION = 4;

    private static DatabaseHelper instance;
    /**
     * Static, so every caller shares the cached handle; close sets it back to null so the next
     * getWritableDatabase opens again through the superclass.
     */
    private static SQLiteDatabase database;

    public synchronized static DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }


    private DatabaseHelper() {
        super(MyApplication.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Returns the same cached database object on every call
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (database == null) {
            database = super.getWritableDatabase();
        }
        return database;
    }

    // Reads go through the same cached writable database
    public synchronized SQLiteDatabase getReadableDatabase() {
        return getWritableDatabase();
    }


    @Override
    public synchronized void close() {
        super.close();
        // Clearing the cache after super.close keeps getWritableDatabase from returning a database
        // that has already been closed.
        database = null;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        DownloadDao.createTable(db);
        HistoryStore.createTable(db);
        FavoriteStore.createTable(db);
        BookmarkStore.createTable(db);
        SettingsStore.createTable(db);
        SessionStore.createTable(db);
        AdblockWhitelist.createTable(db);
        DownloadPieceDao.createTable(db);
        FileChunkDao.createTable(db);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new StringBuilder("DbHelper.onUpgrade from version: ").append(oldVersion).append(", to version: ").append(newVersion);

        // Every store receives the same oldVersion; a store whose threshold is not met leaves its
        // table and rows untouched.
        DownloadDao.upgradeTable(db, oldVersion);
        HistoryStore.upgradeTable(db, oldVersion);
        FavoriteStore.upgradeTable(db, oldVersion);
        BookmarkStore.upgradeTable(db, oldVersion);
        SettingsStore.upgradeTable(db, oldVersion);
        SessionStore.upgradeTable(db, oldVersion);
        AdblockWhitelist.upgradeTable(db, oldVersion);
        DownloadPieceDao.upgradeTable(db, oldVersion);
        FileChunkDao.upgradeTable(db, oldVersion);
    }
}
