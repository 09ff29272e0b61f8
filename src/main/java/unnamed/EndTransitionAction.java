package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Ends the transition of view in container and completes its effect (kind 2).
 */
public final class EndTransitionAction {
    public final ViewGroup container;
    public final View view;
    public final AnimationInfo animationInfo;

    /**
     * Holds what kind 2 needs: the container and view whose transition ends, and the info it
     * completes.
     */
    public EndTransitionAction(ViewGroup container, View view, AnimationInfo animationInfo) {
        this.container = container;
        this.view = view;
        this.animationInfo = animationInfo;
    }
}
