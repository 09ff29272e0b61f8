/*
 * Asks a bottom sheet to keep settling toward targetState by posting one ActionRunnable of kind 0
 * to the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Keeps a bottom sheet settling toward targetState, one posted ActionRunnable (kind 0) at a time.
 */
public final class SettlingTracker {
    private final Handler handler = new Handler(Looper.getMainLooper());
    public final BottomSheetBehavior behavior;
    public int targetState;
    public boolean runnablePosted;

    public SettlingTracker(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    public void continueSettlingToState(int state) {
        targetState = state;
        // Only one runnable is posted at a time; further calls while it is posted just update
        // targetState.
        if (!runnablePosted) {
            handler.post(new ActionRunnable(0, this));
            runnablePosted = true;
        }
    }
}
