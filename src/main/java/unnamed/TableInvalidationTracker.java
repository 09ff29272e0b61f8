package unnamed;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tracks which tables of a database were invalidated, through room_table_modification_log, and tells
 * its observers (ActionRunnable kind 8 refreshes).
 */
public final class TableInvalidationTracker {
    public final AppDatabase database;
    public final AtomicBoolean pendingRefresh = new AtomicBoolean(false);
    public final Set<Map.Entry<Object, TrackedObserver>> observerMap = new LinkedHashSet<>();
    public SqlStatement cleanupStatement;

    public TableInvalidationTracker(AppDatabase database) {
        this.database = database;
    }

    /** Creates the log table and the statement that clears its flags once; false while the database is closed. */
    public synchronized boolean ensureInitialization() {
        // The statement exists only after a full setup; synchronized keeps two threads from
        // creating it twice.
        if (cleanupStatement != null) {
            return true;
        }
        SqlDatabase db = database.getOpenHelper().getWritableDatabase();
        // A closed database returns false, and a later call tries again.
        if (!db.sqlite.isOpen()) {
            return false;
        }
        // TEMP keeps the table on this connection alone until it closes; IF NOT EXISTS makes a
        // repeat harmless.
        db.sqlite.execSQL("CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log"
                + " (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)");
        // Compiled once and reused; it resets only rows flagged 1.
        cleanupStatement = new SqlStatement(db.sqlite.compileStatement(
                "UPDATE room_table_modification_log SET invalidated = 0 WHERE invalidated = 1"));
        return true;
    }
}
