package unnamed;

import android.view.View;

/**
 * Holds the view of one list item.
 */
public final class ItemHolder {
    /**
     * The one view that this item's animations move, fade or reset.
     */
    public final View itemView;

    public ItemHolder(View itemView) {
        this.itemView = itemView;
    }
}
