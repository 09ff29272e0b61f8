package unnamed;

import android.content.Context;
import android.os.PowerManager;

/**
 * A counted partial wake lock that kind 21 force-releases when its timeout fires.
 */
public final class TimedWakeLock {
    public final Object lock = new Object();
    public final String tag;
    public final PowerManager.WakeLock wakeLock;
    public int refCount;

    public TimedWakeLock(Context context, String tag) {
        this.tag = tag;
        wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        // Not counted by the system, so one release frees it however often it was acquired;
        // refCount does the counting.
        wakeLock.setReferenceCounted(false);
    }

    public boolean isHeld() {
        return wakeLock.isHeld();
    }

    /** Drops the references that callers still hold, without releasing the lock. */
    public void clearHeldReferences() {
        // The lock stays held: with refCount at 0, release() will not free it afterwards.
        refCount = 0;
    }

    /** Drops one reference; the last one releases the lock. */
    public void release() {
        synchronized (lock) {
            // With refCount already 0 this does nothing, so extra releases never go negative.
            if (refCount > 0 && --refCount == 0 && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
