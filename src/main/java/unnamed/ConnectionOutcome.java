package unnamed;

/**
 * The result of a connection attempt; code 0 is success.
 */
public final class ConnectionOutcome {
    /**
     * 0 is success; ApiConnection treats every other value as not connected.
     */
    public final int code;

    public ConnectionOutcome(int code) {
        this.code = code;
    }
}
