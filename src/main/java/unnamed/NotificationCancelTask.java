package unnamed;

import android.content.Context;

/**
 * Cancels the availability notification in context (kind 16).
 */
public final class NotificationCancelTask {
    /**
     * The context in which kind 16 cancels the notification.
     */
    public final Context context;

    public NotificationCancelTask(Context context) {
        this.context = context;
    }
}
