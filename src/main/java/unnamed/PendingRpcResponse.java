package unnamed;

import com.google.common.util.concurrent.SettableFuture;

/**
 * The response to an RPC; the first result or failure set wins.
 */
public final class PendingRpcResponse {
    public final SettableFuture<Object> result = SettableFuture.create();

    public boolean trySetException(Exception exception) {
        // False when a result or failure was already set; the earlier one stays.
        return result.setException(exception);
    }
}
