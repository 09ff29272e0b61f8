// Stand-in for androidx.recyclerview.widget.RecyclerView: the item-animator members that ActionRunnable uses.
package androidx.recyclerview.widget;

import unnamed.BaseItemAnimator;

public class RecyclerView {
    public BaseItemAnimator mItemAnimator;
    public boolean mPostedAnimatorRunner;
}
