/*
 * Wraps a compiled SQLite UPDATE or DELETE; executeUpdateDelete runs it and returns the number of
 * rows changed.
 */
package unnamed;

import android.database.sqlite.SQLiteStatement;

/**
 * A compiled UPDATE or DELETE statement.
 */
public final class SqlStatement {
    private final SQLiteStatement statement;

    public SqlStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }
}
