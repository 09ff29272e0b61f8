package unnamed;

/**
 * A cancel listener and the lock it is called under (the default kind).
 */
public final class CancellationListenerHolder {
    /**
     * One lock per holder; the listener is called while it is held.
     */
    public final Object lock = new Object();
    public final CancelListener listener;

    public CancellationListenerHolder(CancelListener listener) {
        this.listener = listener;
    }
}
