/*
 * Built with a table alone or with a column and value, it deletes when DatabaseWriter runs it,
 * passing the value as a bound argument rather than in the SQL text.
 */
package valnonix.apps.vd.db.dao.base.operation;

import android.database.sqlite.SQLiteDatabase;

/**
 * Deletes the rows whose column holds the value, or every row of the table.
 */
public final class DeleteOperation implements DatabaseOperation {
    private final String table;
    private final String column;
    private final String value;

    public DeleteOperation(String table, String column, String value) {
        this.table = table;
        this.column = column;
        this.value = value;
    }

    public DeleteOperation(String table) {
        this(table, null, null);
    }

    @Override
    public void execute(SQLiteDatabase db) {
        // A null column, as set by the one-argument constructor, means no where clause, so every
        // row goes.
        if (column == null) {
            db.delete(table, null, null);
        } else {
            db.delete(table, column + "=?", new String[]{value});
        }
    }
}
