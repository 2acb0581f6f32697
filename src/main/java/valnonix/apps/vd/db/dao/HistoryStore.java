package valnonix.apps.vd.db.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Part of DatabaseHelper's schema steps. Nothing in this version reads or writes history data (the
 * visited pages are FavoriteStore), so it creates no table.
 */
public class HistoryStore {

    /**
     * Both steps do nothing, so calling them at any version leaves the schema unchanged.
     */
    public static void createTable(SQLiteDatabase db) {
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion) {
    }
}
