/*
 * Starts the view animations for one batch of pending list changes, then removes that batch from
 * the animator list it came from. type picks both the element class and the list: 0 is PendingMove
 * and movesList, 1 is PendingChange and changesList, and any other value is ItemHolder and
 * additionsList.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

/**
 * Starts a batch of moves (0), changes (1) or additions (2) and drops it from the animator's list.
 */
public final class PendingBatchRunnable implements Runnable {
    public final ListItemAnimator animator;
    public final ArrayList<?> batch;
    public final int type;

    public PendingBatchRunnable(ListItemAnimator animator, ArrayList<?> batch, int type) {
        this.animator = animator;
        this.batch = batch;
        this.type = type;
    }

    @Override
    public void run() {
        // Each element must be of the class that type names, or the cast below throws.
        for (Object item : batch) {
            if (type == 0) {
                View view = ((PendingMove) item).holder.itemView;
                // Moved views slide back to zero translation, their laid-out place, over
                // moveDuration (250 ms unless changed).
                view.animate().translationX(0f).translationY(0f).setDuration(animator.moveDuration).start();
            } else if (type == 1) {
                View view = ((PendingChange) item).oldHolder.itemView;
                // The old view fades to alpha 0, while additions fade in to alpha 1.
                view.animate().alpha(0f).setDuration(animator.changeDuration).start();
            } else {
                View view = ((ItemHolder) item).itemView;
                view.animate().alpha(1f).setDuration(animator.addDuration).start();
            }
        }
        (type == 0 ? animator.movesList : type == 1 ? animator.changesList : animator.additionsList).remove(batch);
    }
}
