package unnamed;

/**
 * A named piece of work in a task group.
 */
public final class QueuedTask {
    public final String name;
    /**
     * Named in log lines; runTask names the thread after the task's own name.
     */
    public final TaskGroup queue;
    public final Runnable body;

    public QueuedTask(String name, TaskGroup queue, Runnable body) {
        this.name = name;
        this.queue = queue;
        this.body = body;
    }
}
