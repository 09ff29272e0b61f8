// Stand-in for com.google.android.material.bottomsheet.BottomSheetBehavior: state and drag helper only.
package com.google.android.material.bottomsheet;

import unnamed.DragHelper;

public class BottomSheetBehavior {
    public DragHelper viewDragHelper;
    /** 2 is settling. */
    public int state;

    /**
     * Only stores the state; BottomSheetBehavior also notifies its callbacks.
     */
    public void setStateInternal(int state) {
        this.state = state;
    }
}
