package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Shows and hides a scrollbar by animating its alpha. animationState: 0 hidden, 1 showing, 2 shown, 3 hiding.
 */
public final class ScrollbarController {
    public final ValueAnimator showHideAnimator = ValueAnimator.ofFloat(0f, 1f);
    public int animationState;

    public ScrollbarController(View scrollbar) {
        // Each frame sets the scrollbar's alpha to the animated value, from 0 hidden to 1 shown.
        showHideAnimator.addUpdateListener(a -> scrollbar.setAlpha((Float) a.getAnimatedValue()));
    }
}
