package unnamed;

/**
 * A client of a remote API; the sign-in service behind it is not part of this app.
 */
public class ApiClient {
    public String disconnectReason;

    public void disconnect(String reason) {
        // Each call overwrites the reason of the one before.
        disconnectReason = reason;
    }
}
