package unnamed;

import java.util.ArrayList;

/**
 * Animates list items: pending removals, moves, changes and additions are started by ActionRunnable
 * kind 10; batches under way stay in the lists below until they start.
 */
public final class ListItemAnimator extends BaseItemAnimator {
    /**
     * In milliseconds, as ViewPropertyAnimator.setDuration takes them.
     */
    public long removeDuration = 120;
    public long moveDuration = 250;
    public long changeDuration = 250;
    public long addDuration = 120;
    public final ArrayList<ItemHolder> pendingRemovals = new ArrayList<>();
    public final ArrayList<PendingMove> pendingMoves = new ArrayList<>();
    public final ArrayList<PendingChange> pendingChanges = new ArrayList<>();
    public final ArrayList<ItemHolder> pendingAdditions = new ArrayList<>();
    public final ArrayList<ItemHolder> removeAnimations = new ArrayList<>();
    /**
     * One entry per batch; PendingBatchRunnable drops a batch once it has started it.
     */
    public final ArrayList<ArrayList<?>> movesList = new ArrayList<>();
    public final ArrayList<ArrayList<?>> changesList = new ArrayList<>();
    public final ArrayList<ArrayList<?>> additionsList = new ArrayList<>();
}
