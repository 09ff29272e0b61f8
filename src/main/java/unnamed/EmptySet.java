/*
 * Holds a single immutable empty set for callers to share.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

/**
 * The shared empty set.
 */
public final class EmptySet {
    public static final Set<Object> INSTANCE = Collections.emptySet();

    private EmptySet() {
    }
}
