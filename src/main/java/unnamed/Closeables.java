package unnamed;

import java.io.Closeable;

/**
 * Closing on an exception path.
 */
public final class Closeables {
    private Closeables() {
    }

    /** Closes closeable; a failure to close is added to cause as suppressed. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
