// Stand-in for androidx.recyclerview.widget.StaggeredGridLayoutManager: only checkForGaps().
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager {
    /** Gaps that the last layout left between spans. */
    public int mGapCount;

    /** Whether there were gaps to fix; they are fixed. */
    public boolean checkForGaps() {
        boolean found = mGapCount > 0;
        mGapCount = 0;
        return found;
    }
}
