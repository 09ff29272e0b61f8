// Stand-in for androidx.lifecycle.LiveData: the pending-value members that ActionRunnable uses.
package androidx.lifecycle;

public class LiveData {
    public static final Object NOT_SET = new Object();
    public final Object mDataLock = new Object();
    public volatile Object mPendingData = NOT_SET;
    public volatile Object mData = NOT_SET;

    /**
     * Only stores the value; LiveData also asserts the main thread and notifies observers.
     */
    public void setValue(Object value) {
        mData = value;
    }
}
