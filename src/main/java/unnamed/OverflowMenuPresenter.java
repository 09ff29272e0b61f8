package unnamed;

import android.view.View;
import android.widget.PopupMenu;

/**
 * Shows a toolbar's overflow items in a popup anchored on the overflow button.
 */
public final class OverflowMenuPresenter {
    private final View anchor;
    private final CharSequence[] items;

    public OverflowMenuPresenter(View anchor, CharSequence... items) {
        this.anchor = anchor;
        this.items = items;
    }

    /** Whether there were items to show. */
    public boolean showOverflowMenu() {
        // Zero items never opens an empty popup.
        if (items.length == 0) {
            return false;
        }
        PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
        for (CharSequence item : items) {
            // Items are added in order without ids, so they differ only by title.
            popup.getMenu().add(item);
        }
        popup.show();
        return true;
    }
}
