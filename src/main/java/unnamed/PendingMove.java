package unnamed;

/**
 * An item that moves back to its place (its view is translated to where it was).
 */
public final class PendingMove {
    /**
     * Its view is animated back to translation 0 in a move batch.
     */
    public final ItemHolder holder;

    public PendingMove(ItemHolder holder) {
        this.holder = holder;
    }
}
