package valnonix.apps.vd.db.dao.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import valnonix.apps.vd.db.DatabaseHelper;
import valnonix.apps.vd.db.dao.base.operation.DatabaseOperation;

/**
 * Runs the stores' writes one after another on a single background thread, in the order they are
 * given, so callers (the UI thread too) never wait for the disk. The stores keep their data in
 * memory, so a read never waits for a pending write.
 */
public final class DatabaseWriter {
    /**
     * Pending writes past which progress updates are skipped (UpdateThrottle).
     */
    private static final int OVERLOAD_LIMIT = 50;
    private static DatabaseWriter instance;

    /**
     * A single thread keeps writes in submission order, so a later write to the same row always
     * lands after an earlier one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AtomicInteger pending = new AtomicInteger();

    /**
     * Synchronized so that two threads racing on first use still share one executor.
     */
    public static synchronized DatabaseWriter getInstance() {
        if (instance == null) {
            instance = new DatabaseWriter();
        }
        return instance;
    }

    private DatabaseWriter() {
    }

    public void execute(final DatabaseOperation operation) {
        // Counted before queueing and released in finally. The count therefore covers both queued
        // and running writes, and a write that throws still frees its slot.
        pending.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    operation.execute(DatabaseHelper.getInstance().getWritableDatabase());
                } finally {
                    pending.decrementAndGet();
                }
            }
        });
    }

    public boolean isOverloaded() {
        // Example: with 51 writes pending or running this returns true; with 50 it returns false.
        return pending.get() > OVERLOAD_LIMIT;
    }
}
