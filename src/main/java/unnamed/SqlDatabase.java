package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * The transaction calls that the invalidation tracker makes, over a real SQLite database.
 */
public final class SqlDatabase {
    public final SQLiteDatabase sqlite;

    public SqlDatabase(SQLiteDatabase sqlite) {
        this.sqlite = sqlite;
    }

    public boolean inTransaction() {
        return sqlite.inTransaction();
    }

    /**
     * Immediate, not exclusive: other connections can still read while this transaction runs.
     */
    public void beginTransactionNonExclusive() {
        sqlite.beginTransactionNonExclusive();
    }

    public void setTransactionSuccessful() {
        sqlite.setTransactionSuccessful();
    }

    /**
     * Commits only if setTransactionSuccessful was called since the begin; otherwise rolls back.
     */
    public void endTransaction() {
        sqlite.endTransaction();
    }
}
