/*
 * Keeps the set of whitelisted hostnames in memory, backed by the adblock_whitelist table. The
 * constructor reads every row once through the shared database. After that, adds and removes
 * change the in-memory set first, rebuild a second set with www prefixes stripped by
 * HostNormalizer, and then queue an insert or a delete on the shared DatabaseWriter. Readers get
 * list copies, so callers cannot change either set.
 */
package valnonix.apps.vd.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import valnonix.apps.vd.db.DatabaseHelper;
import valnonix.apps.vd.db.dao.base.CursorMapper;
import valnonix.apps.vd.db.dao.base.DatabaseWriter;
import valnonix.apps.vd.db.dao.base.operation.DeleteOperation;
import valnonix.apps.vd.db.dao.base.operation.InsertOperation;
import valnonix.apps.vd.util.HostNormalizer;

public class AdblockWhitelist {
    /**
     * Holds raw hostnames exactly as they were added; the table's primary key mirrors this set, so
     * each hostname is stored once.
     */
    private Set hostnames = new HashSet();
    /**
     * Derived from hostnames on every change, so two raw entries that differ only in www prefixes
     * collapse into one entry here.
     */
    private Set normalizedHostnames = new HashSet();
    private DatabaseWriter writer = DatabaseWriter.getInstance();

    public AdblockWhitelist() {
        SQLiteDatabase database = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = database.query("adblock_whitelist", null, null, null, null, null, null);
        hostnames.addAll(CursorMapper.readStrings(cursor));
        rebuildNormalizedHostnames();
    }

    public synchronized final void addHostname(String hostname) {
        if (!hostnames.contains(hostname)) {
            hostnames.add(hostname);
            rebuildNormalizedHostnames();

            ContentValues values = new ContentValues();
            values.put("hostname", hostname);
            writer.execute(new InsertOperation("adblock_whitelist", values));
        }
    }

    public synchronized final List getHostnames() {
        return new ArrayList(hostnames);
    }

    public synchronized final List getNormalizedHostnames() {
        return new ArrayList(normalizedHostnames);
    }

    /**
     * Removing a hostname that is not in the set does nothing: no rebuild and no delete is queued.
     */
    public synchronized final void removeHostname(String hostname) {
        boolean removed = hostnames.remove(hostname);
        if (removed) {
            rebuildNormalizedHostnames();
            DeleteOperation operation = new DeleteOperation("adblock_whitelist", "hostname", hostname);
            writer.execute(operation);
        }
    }

    /**
     * Rebuilt from scratch rather than patched, so removing one raw hostname keeps the stripped
     * form that another raw hostname still maps to.
     */
    private void rebuildNormalizedHostnames() {
        normalizedHostnames.clear();
        for (Iterator it = hostnames.iterator(); it.hasNext(); ) {
            String hostname = (String) it.next();
            normalizedHostnames.add(HostNormalizer.stripWwwPrefixes(hostname));
        }
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE adblock_whitelist (" +
                "hostname TEXT PRIMARY KEY" +
                ");");
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion) {
        // Databases older than version 3 have the table dropped and recreated empty; from version
        // 3 on, the existing rows are kept.
        if (3 > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS adblock_whitelist");
            db.execSQL("CREATE TABLE adblock_whitelist (" +
                    "hostname TEXT PRIMARY KEY" +
                    ");");
        }
    }
}
