package unnamed;

/**
 * What a list hands its item animations to.
 */
public abstract class BaseItemAnimator {
}
