package valnonix.apps.vd.db.dao.base.operation;

import android.database.sqlite.SQLiteDatabase;

/**
 * One write that DatabaseWriter runs on its thread.
 */
public interface DatabaseOperation {
    /**
     * Runs on the writer's single thread, one operation at a time.
     */
    void execute(SQLiteDatabase db);
}
