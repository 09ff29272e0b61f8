package unnamed;

/**
 * SQL text and the number of arguments it binds.
 */
public final class SimpleQuery {
    public final String sql;
    /**
     * The number of placeholders in sql.
     */
    public final int argCount;

    public SimpleQuery(String sql, int argCount) {
        this.sql = sql;
        this.argCount = argCount;
    }
}
