package unnamed;

import android.view.View;

/**
 * Moves a captured view toward a final top, one step per continueSettling() call.
 */
public final class DragHelper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SETTLING = 2;
    private static final int STEP_PX = 48;

    public View capturedView;
    public final int finalTop;
    public int dragState;

    /** Starts settling capturedView toward finalTop. */
    public DragHelper(View capturedView, int finalTop) {
        this.capturedView = capturedView;
        this.finalTop = finalTop;
        this.dragState = STATE_SETTLING;
    }

    /** Moves the captured view one step; true while it is still settling. */
    public boolean continueSettling() {
        if (dragState != STATE_SETTLING) {
            return false;
        }
        // Steps are clamped to 48 px: from top 0 to finalTop 100 the moves are 48, 48, 4.
        int dy = Math.max(-STEP_PX, Math.min(STEP_PX, finalTop - capturedView.getTop()));
        capturedView.offsetTopAndBottom(dy);
        // Reaching finalTop releases the view, so later calls return false without touching it.
        if (capturedView.getTop() == finalTop) {
            setDragState(STATE_IDLE);
            return false;
        }
        return true;
    }

    public void setDragState(int state) {
        dragState = state;
        if (state == STATE_IDLE) {
            // Because the view is cleared here, continueSettling checks dragState before it uses
            // capturedView.
            capturedView = null;
        }
    }
}
