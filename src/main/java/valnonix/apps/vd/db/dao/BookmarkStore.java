/*
 * Reads every bookmark row in key order into a map when constructed, then answers reads from the
 * map and queues each change on DatabaseWriter, so calls return before the table is written. The
 * map holds private copies: add stores a copy, and getAll and findByUrl return copies, so edits by
 * callers never reach it.
 */
package valnonix.apps.vd.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import valnonix.apps.vd.browser.icons.loader.IconLoader;
import valnonix.apps.vd.db.DatabaseHelper;
import valnonix.apps.vd.db.dao.base.DatabaseWriter;
import valnonix.apps.vd.db.dao.base.operation.DeleteOperation;
import valnonix.apps.vd.db.dao.base.operation.InsertOperation;
import valnonix.apps.vd.models.Bookmark;

/**
 * Keeps the bookmarks in memory, keyed and ordered by key, and mirrors every change to the
 * bookmark table. Icons are files of IconLoader named by the bookmark's description.
 */
public class BookmarkStore {
    private Map bookmarks = new LinkedHashMap();
    /**
     * One past the largest key loaded, e.g. 8 after keys 1, 4 and 7, or 0 for an empty table; add
     * takes each new key from it.
     */
    private long nextKey;
    private DatabaseWriter writer = DatabaseWriter.getInstance();

    public BookmarkStore() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        // Ordering by key makes the last row read hold the largest key, which nextKey relies on,
        // and fills the map in key order.
        Cursor cursor = db.query("bookmark", null, null, null, null, null, "key");
        while (cursor.moveToNext()) {
            Bookmark bookmark = new Bookmark(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
            bookmarks.put(bookmark.getKey(), bookmark);
            nextKey = bookmark.getKey() + 1;
        }
        cursor.close();
    }

    /**
     * Stores a copy under a new key, which is also set on the given bookmark.
     */
    public synchronized final void add(Bookmark bookmark) {
        // The key goes on the caller's object before copying, so both the caller and the stored
        // copy carry it.
        bookmark.setKey(nextKey++);
        bookmarks.put(bookmark.getKey(), bookmark.copy());

        ContentValues values = new ContentValues();
        values.put("key", bookmark.getKey());
        values.put("title", bookmark.getTitle());
        values.put("url", bookmark.getUrl());
        values.put("description", bookmark.getDescription());
        writer.execute(new InsertOperation("bookmark", values));
    }

    public synchronized final void remove(Bookmark bookmark) {
        // Only the key is matched, and a delete is queued only when that key was held, so removing
        // the same bookmark twice writes once.
        if (bookmarks.remove(bookmark.getKey()) != null) {
            writer.execute(new DeleteOperation("bookmark", "key", Long.toString(bookmark.getKey())));
        }
    }

    public synchronized final List getAll() {
        List copies = new ArrayList(bookmarks.size());
        for (Iterator it = bookmarks.values().iterator(); it.hasNext(); ) {
            copies.add(((Bookmark) it.next()).copy());
        }
        return copies;
    }

    /**
     * The first bookmark of the url, or null.
     */
    public synchronized final Bookmark findByUrl(String url) {
        // Scans in key order, so with several bookmarks of one url the lowest key is returned.
        for (Iterator it = bookmarks.values().iterator(); it.hasNext(); ) {
            Bookmark bookmark = (Bookmark) it.next();
            if (bookmark.getUrl().equals(url)) {
                return bookmark.copy();
            }
        }
        return null;
    }

    /**
     * Saves the icon where the Bookmark constructor loads it from, under the description.
     */
    public synchronized final void setIcon(long key, Bitmap icon) {
        Bookmark bookmark = (Bookmark) bookmarks.get(key);
        if (bookmark != null) {
            // Only the in-memory bookmark and the icon file change; no database write is queued,
            // as the table has no icon column. An unknown key does nothing.
            bookmark.setIcon(icon);
            new IconLoader().save(bookmark.getDescription(), icon);
        }
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE bookmark (" +
                "key INTEGER PRIMARY KEY," +
                "title TEXT NOT NULL," +
                "url TEXT NOT NULL," +
                "description TEXT NOT NULL" +
                ");");
    }

    /**
     * Below version 3 the table is dropped and rebuilt empty, e.g. oldVersion 2 loses all rows; 3
     * and above keep it.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion) {
        // Like adblock_whitelist, the table comes with version 3.
        if (3 > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS bookmark");
            createTable(db);
        }
    }
}
