/*
 * Gathers elements in insertion order, skipping duplicates, and hands them out as a read-only set.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects elements into a read-only set.
 */
public final class SetBuilder {
    private final Set<Object> elements = new LinkedHashSet<>();

    public void add(Object element) {
        elements.add(element);
    }

    public Set<Object> build() {
        // A read-only view, not a copy: elements added later still appear in it.
        return Collections.unmodifiableSet(elements);
    }
}
