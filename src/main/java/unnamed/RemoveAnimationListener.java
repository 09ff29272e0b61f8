/*
 * Cleanup run when a removal animation ends. It detaches itself from the view's property animator,
 * restores the item view's alpha to 1 and drops the holder from the animator's removeAnimations
 * list, so the removal no longer counts as under way.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Ends a removal: the item's view is reset and the removal is no longer under way.
 */
public final class RemoveAnimationListener extends AnimatorListenerAdapter {
    private final ListItemAnimator animator;
    private final ItemHolder holder;
    private final ViewPropertyAnimator animate;
    private final View itemView;

    public RemoveAnimationListener(ListItemAnimator animator, ItemHolder holder, ViewPropertyAnimator animate,
                                   View itemView) {
        this.animator = animator;
        this.holder = holder;
        this.animate = animate;
        this.itemView = itemView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The property animator is tied to the view, so without this the listener would fire again
        // at the end of later animations of the same view.
        animate.setListener(null);
        // A removed view may be reused, so its alpha is reset from the faded value.
        itemView.setAlpha(1f);
        animator.removeAnimations.remove(holder);
    }
}
