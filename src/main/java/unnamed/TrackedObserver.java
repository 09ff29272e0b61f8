/*
 * Filters an invalidation to the tables this observer watches and calls its callback only when at
 * least one of them changed.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Watches some table ids and is told which of them were invalidated.
 */
public final class TrackedObserver {
    private final Set<Integer> tableIds;
    private final Consumer<Set<Integer>> onInvalidated;

    public TrackedObserver(Set<Integer> tableIds, Consumer<Set<Integer>> onInvalidated) {
        this.tableIds = tableIds;
        this.onInvalidated = onInvalidated;
    }

    public void notifyInvalidated(Set<?> invalidatedTableIds) {
        // Works on a copy so that tableIds stays intact. Example: watching {1, 2} with {2, 3}
        // invalidated passes {2}; with {3} invalidated there is no call.
        Set<Integer> watched = new HashSet<>(tableIds);
        watched.retainAll(invalidatedTableIds);
        if (!watched.isEmpty()) {
            onInvalidated.accept(watched);
        }
    }
}
