package unnamed;

/**
 * An item whose old view fades out for its new content.
 */
public final class PendingChange {
    /**
     * Its view fades to alpha 0 in a change batch.
     */
    public final ItemHolder oldHolder;

    public PendingChange(ItemHolder oldHolder) {
        this.oldHolder = oldHolder;
    }
}
