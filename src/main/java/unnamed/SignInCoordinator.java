package unnamed;

/**
 * Reports the result of a sign-in to its callback (kind 19).
 */
public final class SignInCoordinator {
    /**
     * The connection that kind 19 tells the sign-in result.
     */
    public final ApiConnection callback;

    public SignInCoordinator(ApiConnection callback) {
        this.callback = callback;
    }
}
