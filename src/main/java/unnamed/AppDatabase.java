package unnamed;

import android.database.Cursor;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The app's database: its open helper, the lock that readers take, and queries.
 */
public final class AppDatabase {
    public final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final SqlOpenHelper openHelper;

    public AppDatabase(String path) {
        this.openHelper = new SqlOpenHelper(path);
    }

    public SqlOpenHelper getOpenHelper() {
        return openHelper;
    }

    public Cursor query(SimpleQuery query) {
        // The arguments are null, so query.sql must hold no placeholders; the first query opens
        // the file.
        return openHelper.getWritableDatabase().sqlite.rawQuery(query.sql, null);
    }
}
