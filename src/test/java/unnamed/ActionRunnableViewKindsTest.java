/*
 * Runs ActionRunnable with each view and widget kind against targets attached to a plain Activity,
 * then checks the visible effect. setUp gives every test a fresh FrameLayout as content and pauses
 * the Choreographer, so frame work waits for the looper clock. The idle helper moves that clock
 * forward, which lets animation frames and delayed starts run at their own times. Most tests set
 * fields on the target by hand, run one kind through run, and read those fields or view properties
 * back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The view and widget kinds of ActionRunnable (0-7, 10, 11, 13, 14) on targets of this project. */
@RunWith(RobolectricTestRunner.class)
public class ActionRunnableViewKindsTest {
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        // While paused, frame callbacks wait for the looper clock, so the animator timings below
        // depend on idle.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Adds a new view to root and returns it, so animations and visibility changes act on an
     * attached view.
     */
    private View attachedView() {
        View view = new View(activity);
        root.addView(view);
        return view;
    }

    /** Advances the clock a millisecond at a time, so that every frame in between runs. */
    private static void idle(long millis) {
        for (long elapsed = 0; elapsed < millis; elapsed++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
    }

    private static void run(int kind, Object target) {
        new ActionRunnable(kind, target).run();
    }

    @Test
    public void settlingSheetRepostsUntilSettledThenTakesTargetState() {
        View sheet = new View(activity);
        // The sheet's top starts at 100 and must reach 0 once settling ends.
        sheet.layout(0, 100, 10, 110);
        BottomSheetBehavior behavior = new BottomSheetBehavior();
        behavior.state = 2;
        behavior.viewDragHelper = new DragHelper(sheet, 0);
        SettlingTracker tracker = new SettlingTracker(behavior);
        // Starting to settle posts the runnable and sets runnablePosted. Idling reposts it until
        // the helper stops settling. Then the behavior takes target state 3 and the flag clears.
        tracker.continueSettlingToState(3);
        assertTrue(tracker.runnablePosted);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, sheet.getTop());
        assertEquals(3, behavior.state);
        assertFalse(tracker.runnablePosted);
    }

    @Test
    public void settlingSheetKeepsAStateOtherThanSettling() {
        BottomSheetBehavior behavior = new BottomSheetBehavior();
        // With a state other than 2, kind 0 leaves it alone and ignores targetState 4.
        behavior.state = 1;
        SettlingTracker tracker = new SettlingTracker(behavior);
        tracker.targetState = 4;
        run(0, tracker);
        assertEquals(1, behavior.state);
    }

    public static class BackHandlingActivity extends ComponentActivity {
        boolean overrideCalled;

        @Override
        public void onBackPressed() {
            overrideCalled = true;
        }
    }

    @Test
    public void backRunsTheActivitysOwnHandling() {
        BackHandlingActivity back = Robolectric.buildActivity(BackHandlingActivity.class).setup().get();
        // Kind 1 runs ComponentActivity's back handling, which finishes the activity, without
        // calling the subclass's onBackPressed override.
        run(1, back);
        assertTrue(back.isFinishing());
        assertFalse(back.overrideCalled);
    }

    @Test
    public void transitionEndsAndCompletesItsEffect() {
        View child = attachedView();
        // startViewTransition keeps the removed child attached, as the parent check shows. Kind 2
        // ends the transition, which detaches it, and marks the effect complete.
        root.startViewTransition(child);
        root.removeView(child);
        assertSame(root, child.getParent());
        AnimationInfo info = new AnimationInfo();
        run(2, new EndTransitionAction(root, child, info));
        assertNull(child.getParent());
        assertTrue(info.effectComplete);
    }

    @Test
    public void dismissListenerIsToldWithTheDialog() {
        Dialog dialog = new Dialog(activity);
        List<Object> dismissed = new ArrayList<>();
        // Kind 3 hands the dialog itself to the dismiss listener, exactly once.
        run(3, new DialogHost(dismissed::add, dialog));
        assertEquals(List.of(dialog), dismissed);
    }

    @Test
    public void drawableAdvancesAndInvalidates() {
        AnimatedDrawable drawable = new AnimatedDrawable();
        List<Drawable> invalidated = new ArrayList<>();
        drawable.setCallback(new Drawable.Callback() {
            public void invalidateDrawable(Drawable who) { invalidated.add(who); }
            public void scheduleDrawable(Drawable who, Runnable what, long when) { }
            public void unscheduleDrawable(Drawable who, Runnable what) { }
        });
        // One run raises the level from 0 to 1000 and invalidates the drawable once through its
        // callback.
        run(4, drawable);
        assertEquals(1000, drawable.getLevel());
        assertEquals(List.of(drawable), invalidated);
    }

    @Test
    public void pendingStateUpdateIsApplied() {
        StatefulDrawableView view = new StatefulDrawableView(activity);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0xFF0000FF));
        background.addState(new int[0], new ColorDrawable(0xFFFFFFFF));
        view.setBackground(background);
        view.setPressed(true);
        // Forcing the background back to the empty state leaves it on the default color while the
        // view is still pressed. Kind 5 reapplies the view's drawable state, picking the pressed
        // color, and clears pendingStateUpdate.
        background.setState(new int[0]);
        view.pendingStateUpdate = new ActionRunnable(5, view);
        run(5, view);
        assertNull(view.pendingStateUpdate);
        assertEquals(0xFF0000FF, ((ColorDrawable) background.getCurrent()).getColor());
    }

    @Test
    public void scrollbarFadesOutOnlyWhenShowingOrShown() {
        View bar = attachedView();
        ScrollbarController scrollbar = new ScrollbarController(bar);
        // States 0 and 3 are left as they are and start no animator.
        for (int state : new int[] {0, 3}) {
            scrollbar.animationState = state;
            run(6, scrollbar);
            assertEquals(state, scrollbar.animationState);
            assertFalse(scrollbar.showHideAnimator.isStarted());
        }
        // State 1 with a 1000 ms animation half played: kind 6 switches to state 3 and fades out
        // over the 500 ms that had elapsed. The fade starts from the current alpha and reaches 0
        // within another 600 ms.
        scrollbar.animationState = 1;
        scrollbar.showHideAnimator.setDuration(1000).start();
        idle(500);
        run(6, scrollbar);
        assertEquals(3, scrollbar.animationState);
        assertEquals(500, scrollbar.showHideAnimator.getDuration());
        assertTrue(bar.getAlpha() > 0.3f);
        idle(600);
        assertEquals(0f, bar.getAlpha(), 0f);

        // State 2 with the 0 to 1 animator at its end also starts a fade-out that reaches alpha 0.
        scrollbar.animationState = 2;
        scrollbar.showHideAnimator.setFloatValues(0f, 1f);
        scrollbar.showHideAnimator.setCurrentFraction(1f);
        run(6, scrollbar);
        assertTrue(scrollbar.showHideAnimator.isStarted());
        idle(600);
        assertEquals(0f, bar.getAlpha(), 0f);
    }

    @Test
    public void refreshControllerShowsItsIndicator() {
        View indicator = attachedView();
        indicator.setVisibility(View.GONE);
        // Kind 7 makes a GONE indicator visible.
        run(7, new RefreshController(indicator));
        assertEquals(View.VISIBLE, indicator.getVisibility());
    }

    @Test
    public void itemAnimationsStartInTheirOrder() {
        ListItemAnimator animator = new ListItemAnimator();
        ItemHolder removed = new ItemHolder(attachedView());
        ItemHolder moved = new ItemHolder(attachedView());
        ItemHolder added = new ItemHolder(attachedView());
        moved.itemView.setTranslationY(40f);
        added.itemView.setAlpha(0f);
        animator.pendingRemovals.add(removed);
        animator.pendingMoves.add(new PendingMove(moved));
        animator.pendingAdditions.add(added);
        RecyclerView list = new RecyclerView();
        list.mItemAnimator = animator;
        list.mPostedAnimatorRunner = true;
        // Removals start at once and mPostedAnimatorRunner is cleared. movesList still holds the
        // move at 110 ms and is empty by 140 ms. additionsList holds the addition at 360 ms and is
        // empty by 390 ms. By 890 ms removals are done and every view is back at its resting
        // value.
        run(10, list);
        assertFalse(list.mPostedAnimatorRunner);
        assertTrue(animator.pendingMoves.isEmpty() && animator.pendingAdditions.isEmpty());
        assertEquals(List.of(removed), animator.removeAnimations);
        assertEquals(1, animator.movesList.size());
        idle(110);
        assertEquals(1, animator.movesList.size());
        idle(30);
        assertTrue(animator.movesList.isEmpty());
        idle(220);
        assertEquals(1, animator.additionsList.size());
        idle(30);
        assertTrue(animator.additionsList.isEmpty());
        idle(500);
        assertTrue(animator.removeAnimations.isEmpty());
        assertEquals(1f, removed.itemView.getAlpha(), 0f);
        assertEquals(0f, moved.itemView.getTranslationY(), 0f);
        assertEquals(1f, added.itemView.getAlpha(), 0f);
    }

    @Test
    public void withoutRemovalsMovesAndChangesStartAtOnce() {
        ListItemAnimator animator = new ListItemAnimator();
        ItemHolder changed = new ItemHolder(attachedView());
        animator.pendingChanges.add(new PendingChange(changed));
        animator.pendingMoves.add(new PendingMove(new ItemHolder(attachedView())));
        animator.pendingAdditions.add(new ItemHolder(attachedView()));
        RecyclerView list = new RecyclerView();
        list.mItemAnimator = animator;
        // With no removals, neither the move nor the change is left in movesList or changesList.
        // The addition is listed at 240 ms and gone by 270 ms, and the changed view ends at alpha
        // 0.
        run(10, list);
        assertTrue(animator.movesList.isEmpty() && animator.changesList.isEmpty());
        idle(240);
        assertEquals(1, animator.additionsList.size());
        idle(30);
        assertTrue(animator.additionsList.isEmpty());
        idle(300);
        assertEquals(0f, changed.itemView.getAlpha(), 0f);

        RecyclerView withoutAnimator = new RecyclerView();
        withoutAnimator.mPostedAnimatorRunner = true;
        // Without an animator, kind 10 still clears mPostedAnimatorRunner.
        run(10, withoutAnimator);
        assertFalse(withoutAnimator.mPostedAnimatorRunner);
    }

    @Test
    public void layoutManagerChecksForGaps() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager();
        layoutManager.mGapCount = 2;
        // Kind 11 runs the gap check, which brings mGapCount from 2 to 0.
        run(11, layoutManager);
        assertEquals(0, layoutManager.mGapCount);
    }

    @Test
    public void toolbarShowsItsOverflowMenuOnlyWithAPresenter() {
        Toolbar toolbar = new Toolbar();
        // Neither a toolbar without a menu view nor a menu view without a presenter shows a popup.
        // Once a presenter with two items is set, kind 13 shows a popup holding both.
        run(13, toolbar);
        toolbar.mMenuView = new ActionMenuView();
        run(13, toolbar);
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        toolbar.mMenuView.mPresenter = new OverflowMenuPresenter(attachedView(), "Settings", "Help");
        run(13, toolbar);
        assertEquals(2, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
        assertTrue(shadowOf(ShadowPopupMenu.getLatestPopupMenu()).isShowing());
    }

    @Test
    public void dragHelperGoesIdle() {
        DragHelper helper = new DragHelper(new View(activity), 10);
        // Kind 14 sets the drag state to 0, after which continueSettling returns false.
        run(14, helper);
        assertEquals(0, helper.dragState);
        assertFalse(helper.continueSettling());
    }
}
