package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

/**
 * Runs queued tasks on its backend's threads; ActionRunnable kind 12 is the loop that drains them.
 */
public final class BackgroundTaskRunner {
    public static final Logger logger = Logger.getLogger(BackgroundTaskRunner.class.getName());
    public final Backend backend;
    /** Guarded by this runner's monitor. */
    public final ArrayDeque<QueuedTask> readyTasks = new ArrayDeque<>();

    public BackgroundTaskRunner(ThreadPoolExecutor executor) {
        this.backend = new Backend(executor);
    }

    /** The next ready task, or null when none is left; called holding this runner's monitor. */
    public QueuedTask awaitTaskToRun() {
        // Returns null on an empty queue instead of waiting.
        return readyTasks.poll();
    }

    /** Runs task on the current thread, named after the task meanwhile. */
    public static void runTask(BackgroundTaskRunner runner, QueuedTask task) {
        Thread thread = Thread.currentThread();
        // Restored in finally, so a pool thread gets its own name back even when the task throws.
        String oldName = thread.getName();
        thread.setName(task.name);
        try {
            task.body.run();
        } finally {
            thread.setName(oldName);
        }
    }

    /** The threads that the runner's loops run on. */
    public static final class Backend {
        public final ThreadPoolExecutor executor;

        public Backend(ThreadPoolExecutor executor) {
            this.executor = executor;
        }
    }
}
