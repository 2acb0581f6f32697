/*
 * Reads the visit rows in position order into a map keyed by url, then keeps map order equal to
 * visit order by moving each revisited url to the end. Reads come from the map as copies, and each
 * change is queued on DatabaseWriter as a row replaced by url or as a delete. After each visit the
 * oldest entries are trimmed to the history size setting.
 */
package valnonix.apps.vd.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import valnonix.apps.vd.db.DatabaseHelper;
import valnonix.apps.vd.db.dao.base.DatabaseWriter;
import valnonix.apps.vd.db.dao.base.operation.DeleteOperation;
import valnonix.apps.vd.db.dao.base.operation.InsertOperation;
import valnonix.apps.vd.models.Favorite;
import valnonix.apps.vd.settings.Settings;

/**
 * The visited pages (browser history), one per url, kept in memory from the oldest visit to the
 * newest and mirrored to the favorite table. Position is the visit order.
 */
public class FavoriteStore {
    private Map favorites = new LinkedHashMap();
    /**
     * One past the last loaded position, e.g. 10 after positions 3 and 9, or 0 for an empty table;
     * clear does not reset it, so numbering continues.
     */
    private int nextPosition;
    private DatabaseWriter writer = DatabaseWriter.getInstance();

    public FavoriteStore() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.query("favorite", null, null, null, null, null, "position");
        while (cursor.moveToNext()) {
            // Column indices follow createTable's order: url, title, position.
            Favorite favorite = new Favorite(cursor.getString(1), cursor.getString(0), cursor.getInt(2));
            favorites.put(favorite.getUrl(), favorite);
            nextPosition = favorite.getPosition() + 1;
        }
        cursor.close();
    }

    /**
     * Records a visit: a new url is stored, a known one keeps its title and becomes the newest.
     * Past the history size setting the oldest visits are dropped.
     */
    public synchronized final void add(Favorite visit) {
        // Removing before the put moves a revisited url to the end of the LinkedHashMap, since
        // re-putting an existing key keeps its old place.
        Favorite favorite = (Favorite) favorites.remove(visit.getUrl());
        if (favorite == null) {
            favorite = visit.copy();
        }
        favorite.setPosition(nextPosition++);
        favorites.put(favorite.getUrl(), favorite);
        save(favorite);

        int size = Settings.getBrowserHistorySize();
        // Iterates from the oldest and re-checks the size each step, e.g. a setting of 2 with 3
        // entries drops only the first; a setting of 0 or less empties the map, newest visit
        // included.
        for (Iterator it = favorites.keySet().iterator(); favorites.size() > size && it.hasNext(); ) {
            String oldest = (String) it.next();
            // Removing through the iterator keeps the iteration valid; removing from the map
            // directly would throw ConcurrentModificationException.
            it.remove();
            writer.execute(new DeleteOperation("favorite", "url", oldest));
        }
    }

    public synchronized final List getAll() {
        List copies = new ArrayList(favorites.size());
        for (Iterator it = favorites.values().iterator(); it.hasNext(); ) {
            copies.add(((Favorite) it.next()).copy());
        }
        return copies;
    }

    /**
     * A url not in history is ignored, with no write.
     */
    public synchronized final void updateTitle(String url, String title) {
        Favorite favorite = (Favorite) favorites.get(url);
        if (favorite != null) {
            favorite.setTitle(title);
            save(favorite);
        }
    }

    public synchronized final void clear() {
        favorites.clear();
        writer.execute(new DeleteOperation("favorite"));
    }

    /**
     * Insert-or-replace keyed on url, so it serves both new visits and changed titles.
     */
    private void save(Favorite favorite) {
        ContentValues values = new ContentValues();
        values.put("url", favorite.getUrl());
        values.put("title", favorite.getTitle());
        values.put("position", favorite.getPosition());
        writer.execute(new InsertOperation("favorite", values));
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorite (" +
                "url TEXT PRIMARY KEY," +
                "title TEXT," +
                "position INTEGER NOT NULL" +
                ");");
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion) {
        // Like adblock_whitelist, the table comes with version 3.
        if (3 > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS favorite");
            createTable(db);
        }
    }
}
