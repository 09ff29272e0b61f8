package unnamed;

/**
 * A handle on a task; ActionRunnable kind 20 only keeps it.
 */
public final class TaskHandle {
}
