package unnamed;

/**
 * Disconnects a connection's client once the user signed out (kind 18).
 */
public final class SignOutListener {
    /**
     * Kind 18 disconnects this connection's client after sign-out.
     */
    public final ApiConnection connection;

    public SignOutListener(ApiConnection connection) {
        this.connection = connection;
    }
}
