package unnamed;

/**
 * A special effect of a transition, complete once completeSpecialEffect() is called.
 */
public final class AnimationInfo {
    public boolean effectComplete;

    public void completeSpecialEffect() {
        // Only ever set here; nothing clears it.
        effectComplete = true;
    }
}
