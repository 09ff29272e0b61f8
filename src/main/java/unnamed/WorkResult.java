package unnamed;

/**
 * What a Worker's doWork() returns.
 */
public class WorkResult {
}
