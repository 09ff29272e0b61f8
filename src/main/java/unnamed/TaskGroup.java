package unnamed;

/**
 * A named group of background tasks, as logged.
 */
public final class TaskGroup {
    /**
     * Printed before each message in TaskLogging lines.
     */
    public final String name;

    public TaskGroup(String name) {
        this.name = name;
    }
}
