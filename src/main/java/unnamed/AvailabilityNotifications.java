package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether the availability notification was cancelled; it is cancelled once per process.
 */
public final class AvailabilityNotifications {
    /**
     * Static, so it resets only when a new process starts.
     */
    public static final AtomicBoolean notificationCanceled = new AtomicBoolean(false);

    private AvailabilityNotifications() {
    }
}
