package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the database file at path (":memory:" for one in memory) on first use.
 */
public final class SqlOpenHelper {
    private final String path;
    private SqlDatabase database;

    public SqlOpenHelper(String path) {
        this.path = path;
    }

    /**
     * Synchronized, so concurrent first calls open the file once; later calls return the same
     * instance.
     */
    public synchronized SqlDatabase getWritableDatabase() {
        if (database == null) {
            database = new SqlDatabase(SQLiteDatabase.openOrCreateDatabase(path, null));
        }
        return database;
    }
}
