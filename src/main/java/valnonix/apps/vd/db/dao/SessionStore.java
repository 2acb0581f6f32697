package valnonix.apps.vd.db.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Part of DatabaseHelper's schema steps. Nothing in this version saves or restores a tab session,
 * so it creates no table.
 */
public class SessionStore {

    /**
     * Both steps do nothing, so calling them at any version leaves the schema unchanged.
     */
    public static void createTable(SQLiteDatabase db) {
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion) {
    }
}
