package unnamed;

/**
 * Where a TaskHandle comes from.
 */
public final class TaskSource {
}
