package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A view whose drawable-state update may be deferred (kind 5 applies it).
 */
public class StatefulDrawableView extends View {
    public Runnable pendingStateUpdate;

    public StatefulDrawableView(Context context) {
        super(context);
    }

    /** Overridden so that this package may apply the drawable state. */
    @Override
    protected void drawableStateChanged() {
        // Calling super keeps View's own drawable-state handling.
        super.drawableStateChanged();
    }
}
