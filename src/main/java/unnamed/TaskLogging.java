/*
 * Writes FINE log lines through the runner's logger and formats durations.
 */
package unnamed;

/**
 * FINE log lines of the background task runner.
 */
public final class TaskLogging {
    private TaskLogging() {
    }

    public static void log(QueuedTask task, TaskGroup queue, String message) {
        BackgroundTaskRunner.logger.fine(queue.name + " " + message + ": " + task.name);
    }

    public static String formatDuration(long nanos) {
        // Truncates: 999_999 ns gives "999 us" and 1_500_000 ns gives "1 ms".
        return nanos < 1_000_000L ? (nanos / 1_000L) + " us" : (nanos / 1_000_000L) + " ms";
    }
}
