package unnamed;

/**
 * The connection of an ApiClient, as its connection callbacks leave it.
 */
public final class ApiConnection {
    public final ApiClient client;
    public boolean connected;
    public ConnectionOutcome lastOutcome;

    public ApiConnection(ApiClient client) {
        this.client = client;
    }

    public void handleConnected() {
        connected = true;
    }

    public void onConnectionResult(ConnectionOutcome outcome) {
        lastOutcome = outcome;
        // Only code 0 counts as connected; any other outcome clears the flag, even one that
        // handleConnected set.
        connected = outcome.code == 0;
    }
}
