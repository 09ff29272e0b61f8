/*
 * Switches a single indicator view between visible and GONE, so a hidden indicator takes no layout
 * space.
 */
package unnamed;

import android.view.View;

/**
 * Shows or hides a refresh indicator.
 */
public final class RefreshController {
    public final View indicator;

    public RefreshController(View indicator) {
        this.indicator = indicator;
    }

    public void update(boolean refreshing) {
        indicator.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }
}
