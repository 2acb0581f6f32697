package valnonix.apps.vd.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import valnonix.apps.vd.db.DatabaseHelper;
import valnonix.apps.vd.db.dao.base.DatabaseWriter;
import valnonix.apps.vd.db.dao.base.operation.DeleteOperation;
import valnonix.apps.vd.db.dao.base.operation.InsertOperation;
import valnonix.apps.vd.models.TimedEntry;

/**
 * The ad-block filter lists the user subscribed to: one TimedEntry per list, kept in memory and
 * mirrored to the adblock_filter table. An entry's path is the list's address, which identifies
 * it; its url is the text it was added with (a title, or the address).
 */
public class SettingsStore {
    private List entries = new ArrayList();
    private long nextKey;
    private DatabaseWriter writer = DatabaseWriter.getInstance();

    public SettingsStore() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        // Rows are sorted by key, so nextKey ends one past the last key, or 0 for an empty table.
        Cursor cursor = db.query("adblock_filter", null, null, null, null, null, "key");
        while (cursor.moveToNext()) {
            TimedEntry entry = new TimedEntry(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getLong(4), cursor.getLong(5));
            entries.add(entry);
            nextKey = entry.getKey() + 1;
        }
        cursor.close();
    }

    /**
     * Whether a list with this address (an entry's path) is stored.
     */
    public synchronized final boolean containsUrl(String path) {
        for (Iterator it = entries.iterator(); it.hasNext(); ) {
            // The match is on the path, not the url the entry was added with. This is a linear
            // scan over all entries.
            if (((TimedEntry) it.next()).getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the entry under a new key, which is set on it.
     */
    public synchronized final void addEntry(TimedEntry entry) {
        // The key is set before the entry is listed and written, so the row and the memory entry
        // agree.
        entry.setKey(nextKey++);
        // The entry itself is stored, not a copy. Later changes show in memory at once but reach
        // the table only through updateEntry.
        entries.add(entry);
        updateEntry(entry);
    }

    /**
     * Saves an entry's changed fields, e.g. the time of touch() after its list was fetched.
     */
    public synchronized final void updateEntry(TimedEntry entry) {
        ContentValues values = new ContentValues();
        values.put("key", entry.getKey());
        values.put("url", entry.getUrl());
        values.put("alias", entry.getAlias());
        values.put("path", entry.getPath());
        values.put("savedAt", entry.getSavedAt());
        values.put("maxAge", entry.getMaxAge());
        // New and changed entries go through the same insert, and the row is identified by key.
        writer.execute(new InsertOperation("adblock_filter", values));
    }

    public synchronized final void removeEntry(TimedEntry entry) {
        // The row is deleted by key even when no equal entry was found in the list.
        entries.remove(entry);
        writer.execute(new DeleteOperation("adblock_filter", "key", Long.toString(entry.getKey())));
    }

    /**
     * The stored entries themselves (TimedEntry has no copy), in the order they were added.
     */
    public synchronized final List getEntries() {
        // The returned list is new, so adding to it or removing from it does not change the store.
        return new ArrayList(entries);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE adblock_filter (" +
                "key INTEGER PRIMARY KEY," +
                "url TEXT NOT NULL," +
                "alias TEXT," +
                "path TEXT NOT NULL," +
                "savedAt INTEGER NOT NULL," +
                "maxAge INTEGER NOT NULL" +
                ");");
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion) {
        // Like adblock_whitelist, the table comes with version 3.
        if (3 > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS adblock_filter");
            createTable(db);
        }
    }
}
