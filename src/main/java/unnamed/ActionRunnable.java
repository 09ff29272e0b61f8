/*
 * Runs one of several deferred actions, picked by an integer kind and applied to an untyped
 * target. The constructor stores the pair, and run() switches on kind and casts target to the type
 * that branch needs, so a wrong pairing only fails, with ClassCastException, when run() executes.
 * Kinds 8, 9, 12 and 21 hand off to private helpers, and kind 8 also calls
 * queryInvalidatedTableIds to read and clear invalidated table ids inside a transaction. Any kind
 * outside 0 to 22 takes the default branch, which treats target as a cancellation listener holder.
 * The two-argument constructor always builds kind 20, whose branch does nothing.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.work.Worker;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;

/**
 * Runnable that performs one of several deferred actions, selected by {@link #kind}.
 */
public final class ActionRunnable implements Runnable {
    /**
     * Picks the branch of run(): values 0 to 22 each have a case, and every other value, negatives
     * included, takes the default branch.
     */
    public final int kind;
    /**
     * Object the chosen action works on; its runtime type must match the cast in the case for
     * kind, or run() throws ClassCastException.
     */
    public final Object target;

    /**
     * Stores the pair without checking it, so a mismatch between kind and target only shows up
     * when run() casts.
     */
    public ActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Refreshes table invalidation and notifies observers. Under the database read lock it checks
     * initialization, claims the pending refresh flag, and reads invalidated ids in a
     * non-exclusive transaction. Once the lock is released it passes a non-empty set to every
     * observer in the map. It returns without notifying when initialization fails, when no refresh
     * is pending, or when the writable database is already in a transaction.
     */
    private final void notifyObservers() {
        // The read lock covers the initialization check, the flag swap and the query; the finally
        // at 79 releases it on every exit, including the early returns.
        Lock rlock = ((TableInvalidationTracker) this.target).database.readWriteLock.readLock();
        rlock.lock();
        Set invalidatedTableIds;
        refresh: {
            try {
                if (!((TableInvalidationTracker) this.target).ensureInitialization()) {
                    return;
                }
                // compareAndSet clears the flag and lets only one caller through per set. The flag
                // stays cleared even when the transaction branch below is skipped, so that refresh
                // is dropped.
                if (!((TableInvalidationTracker) this.target).pendingRefresh.compareAndSet(true, false)) {
                    return;
                }
                // Skip the refresh while a transaction is open
                if (!((TableInvalidationTracker) this.target).database.getOpenHelper().getWritableDatabase().inTransaction()) {
                    SqlDatabase db = ((TableInvalidationTracker) this.target).database.getOpenHelper().getWritableDatabase();
                    db.beginTransactionNonExclusive();
                    try {
                        invalidatedTableIds = queryInvalidatedTableIds();
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    // Leaving the labeled block skips the return at 81 and carries the collected
                    // ids on to the notify step.
                    break refresh;
                }
            } catch (IllegalStateException e) {
                Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
                invalidatedTableIds = EmptySet.INSTANCE;
                break refresh;
            } catch (SQLiteException e2) {
                Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e2);
                invalidatedTableIds = EmptySet.INSTANCE;
                break refresh;
            } finally {
                rlock.unlock();
            }
            // Reached only when the writable database was already in a transaction: nothing is
            // queried and no observer is told.
            return;
        }
        // Observers are called outside the database lock but inside the observer map's monitor, so
        // iteration is serialized with any other code that synchronizes on the same map.
        if (!invalidatedTableIds.isEmpty()) {
            TableInvalidationTracker tracker = (TableInvalidationTracker) this.target;
            synchronized (tracker.observerMap) {
                Iterator iterator = tracker.observerMap.iterator();
                while (iterator.hasNext()) {
                    ((TrackedObserver) ((Map.Entry) iterator.next()).getValue()).notifyInvalidated(invalidatedTableIds);
                }
            }
        }
    }

    /**
     * Delivers a value posted from another thread. Under mDataLock it takes the pending slot and
     * resets it to NOT_SET, then calls setValue outside the lock. Only the value in the slot at
     * that moment is delivered.
     */
    private final void postPendingValue() {
        Object pendingValue;
        synchronized (((LiveData) this.target).mDataLock) {
            pendingValue = ((LiveData) this.target).mPendingData;
            ((LiveData) this.target).mPendingData = LiveData.NOT_SET;
        }
        ((LiveData) this.target).setValue(pendingValue);
    }

    /**
     * Runs queued tasks one after another until awaitTaskToRun, called under the runner's monitor,
     * returns null. With FINE logging on, each task's start and its finish or failure are logged
     * with the elapsed time. Otherwise startNanos is -1 and is never read.
     */
    private final void drainTasks() {
        while (true) {
            QueuedTask task;
            synchronized (this.target) {
                task = ((BackgroundTaskRunner) this.target).awaitTaskToRun();
            }
            if (task == null) {
                return;
            }
            TaskGroup queue = task.queue;
            Objects.requireNonNull(queue);
            boolean isLoggable = BackgroundTaskRunner.logger.isLoggable(Level.FINE);
            long startNanos;
            if (isLoggable) {
                startNanos = System.nanoTime();
                TaskLogging.log(task, queue, "starting");
            } else {
                startNanos = -1L;
            }
            try {
                BackgroundTaskRunner.runTask((BackgroundTaskRunner) this.target, task);
            } catch (Throwable th) {
                try {
                    // Hand the loop to another thread before propagating the failure
                    ((BackgroundTaskRunner) this.target).backend.executor.execute(this);
                    throw th;
                } finally {
                    if (isLoggable) {
                        TaskLogging.log(task, queue, "failed a run in ".concat(TaskLogging.formatDuration(System.nanoTime() - startNanos)));
                    }
                }
            }
            if (isLoggable) {
                TaskLogging.log(task, queue, "finished run in ".concat(TaskLogging.formatDuration(System.nanoTime() - startNanos)));
            }
        }
    }

    /**
     * Force-releases a wake lock whose timeout has fired, working under its lock.
     * clearHeldReferences runs first. If the lock is still held after that, refCount is set to 1
     * so that a single release() call is made against a count of one.
     */
    private final void releaseOnTimeout() {
        TimedWakeLock wakeLock = (TimedWakeLock) this.target;
        synchronized (wakeLock.lock) {
            if (wakeLock.isHeld()) {
                Log.e("WakeLock", wakeLock.tag + " ** IS FORCE-RELEASED ON TIMEOUT **");
                wakeLock.clearHeldReferences();
                if (wakeLock.isHeld()) {
                    wakeLock.refCount = 1;
                    wakeLock.release();
                }
            }
        }
    }

    /**
     * Reads the first column of every room_table_modification_log row with invalidated = 1 as
     * Integer table ids. The cursor is closed on success, or through closeFinally on failure. If
     * any ids were found, cleanupStatement is executed, and a null statement throws
     * IllegalStateException. Returns the set, which may be empty. notifyObservers calls this
     * inside a transaction, so the read and the cleanup update commit together.
     */
    public Set queryInvalidatedTableIds() {
        TableInvalidationTracker tracker = (TableInvalidationTracker) this.target;
        SetBuilder builder = new SetBuilder();
        Cursor cursor = tracker.database.query(new SimpleQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 0));
        try {
            while (cursor.moveToNext()) {
                builder.add(Integer.valueOf(cursor.getInt(0)));
            }
        } catch (Throwable th) {
            // closeFinally closes the cursor while keeping th as the primary failure, and th is
            // then rethrown unchanged.
            Closeables.closeFinally(cursor, th);
            throw th;
        }
        cursor.close();
        Set invalidatedTableIds = builder.build();
        // The cleanup update runs only when at least one id was found; an empty result leaves the
        // log table untouched.
        if (!invalidatedTableIds.isEmpty()) {
            SqlStatement statement = tracker.cleanupStatement;
            if (statement == null) {
                throw new IllegalStateException("Required value was null.");
            }
            statement.executeUpdateDelete();
        }
        return invalidatedTableIds;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Clears runnablePosted, then keeps settling while the drag helper reports more
                // movement. Once the helper is missing or has stopped, a behavior still in state 2
                // is moved to the tracked target state, and any other state is left as is.
                SettlingTracker settlingTracker = (SettlingTracker) this.target;
                settlingTracker.runnablePosted = false;
                BottomSheetBehavior bottomSheetBehavior = settlingTracker.behavior;
                DragHelper dragHelper = bottomSheetBehavior.viewDragHelper;
                if (dragHelper == null || !dragHelper.continueSettling()) {
                    if (bottomSheetBehavior.state == 2) {
                        bottomSheetBehavior.setStateInternal(settlingTracker.targetState);
                        return;
                    }
                    return;
                }
                settlingTracker.continueSettlingToState(settlingTracker.targetState);
                return;
            case 1:
                // Runs the activity's back handling but swallows two failures, matched by exact
                // message text: the IllegalStateException thrown after state was saved, and the
                // NullPointerException from a null FragmentHostCallback handler. Any other
                // exception of either type is rethrown.
                try {
                    ComponentActivity.callSuperOnBackPressed((ComponentActivity) this.target);
                    return;
                } catch (IllegalStateException e) {
                    if (TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        return;
                    }
                    throw e;
                } catch (NullPointerException e2) {
                    if (TextUtils.equals(e2.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        return;
                    }
                    throw e2;
                }
            case 2:
                // The view transition on the container is ended before the special effect is
                // marked complete.
                EndTransitionAction transitionAction = (EndTransitionAction) this.target;
                transitionAction.container.endViewTransition(transitionAction.view);
                transitionAction.animationInfo.completeSpecialEffect();
                return;
            case 3:
                // Passes the host's own dialog to its dismiss listener.
                DialogHost dialogHost = (DialogHost) this.target;
                dialogHost.dismissListener.onDismiss(dialogHost.dialog);
                return;
            case 4:
                // Starts the animation and then invalidates so the drawable redraws with it.
                AnimatedDrawable animatedDrawable = (AnimatedDrawable) this.target;
                animatedDrawable.animate(true);
                animatedDrawable.invalidateSelf();
                return;
            case 5:
                // Clears pendingStateUpdate before drawableStateChanged re-runs.
                StatefulDrawableView stateView = (StatefulDrawableView) this.target;
                stateView.pendingStateUpdate = null;
                stateView.drawableStateChanged();
                return;
            case 6:
                ScrollbarController scrollbar = (ScrollbarController) this.target;
                ValueAnimator valueAnimator = scrollbar.showHideAnimator;
                // State 1 cancels the running animator first, state 2 reuses it as it is, and any
                // other state returns with the scrollbar untouched.
                int animationState = scrollbar.animationState;
                if (animationState == 1) {
                    valueAnimator.cancel();
                } else if (animationState != 2) {
                    return;
                }
                // Fade out from the current value
                scrollbar.animationState = 3;
                // If the animator last held 0.6, it now animates from 0.6 to 0 over 500 ms.
                valueAnimator.setFloatValues((Float) valueAnimator.getAnimatedValue(), 0.0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                return;
            case 7:
                ((RefreshController) this.target).update(true);
                return;
            case 8:
                notifyObservers();
                return;
            case 9:
                postPendingValue();
                return;
            case 10:
                // Starts the item animator's pending animations as timed batches. Removals fade at
                // once. Moves and changes start after removeDuration if there were removals, and
                // additions wait for all of these. Each pending list is copied into the animator's
                // batch list and cleared before its runner starts.
                RecyclerView recyclerView = (RecyclerView) this.target;
                BaseItemAnimator itemAnimator = recyclerView.mItemAnimator;
                if (itemAnimator != null) {
                    ListItemAnimator listAnimator = (ListItemAnimator) itemAnimator;
                    long removeDuration = listAnimator.removeDuration;
                    ArrayList pendingRemovals = listAnimator.pendingRemovals;
                    boolean removalsEmpty = pendingRemovals.isEmpty();
                    ArrayList pendingMoves = listAnimator.pendingMoves;
                    boolean movesEmpty = pendingMoves.isEmpty();
                    ArrayList pendingChanges = listAnimator.pendingChanges;
                    boolean changesEmpty = pendingChanges.isEmpty();
                    ArrayList pendingAdditions = listAnimator.pendingAdditions;
                    boolean additionsEmpty = pendingAdditions.isEmpty();
                    // When all four pending lists are empty nothing starts, but
                    // mPostedAnimatorRunner is still reset below.
                    if (!removalsEmpty || !movesEmpty || !additionsEmpty || !changesEmpty) {
                        Iterator removalIterator = pendingRemovals.iterator();
                        while (removalIterator.hasNext()) {
                            ItemHolder holder = (ItemHolder) removalIterator.next();
                            View itemView = holder.itemView;
                            final ViewPropertyAnimator animate = itemView.animate();
                            listAnimator.removeAnimations.add(holder);
                            // Each removal fades alpha to 0 over removeDuration; its holder is
                            // added to removeAnimations before the fade starts.
                            animate.setDuration(removeDuration).alpha(0.0f).setListener(new RemoveAnimationListener(listAnimator, holder, animate, itemView)).start();
                        }
                        pendingRemovals.clear();
                        if (!movesEmpty) {
                            final ArrayList moves = new ArrayList();
                            moves.addAll(pendingMoves);
                            listAnimator.movesList.add(moves);
                            pendingMoves.clear();
                            final PendingBatchRunnable moveRunner = new PendingBatchRunnable(listAnimator, moves, 0);
                            // Moves wait for the removal fade. They are posted on the first moved
                            // item's view with a removeDuration delay when removals exist, and run
                            // inline otherwise.
                            if (!removalsEmpty) {
                                ViewCompat.postOnAnimationDelayed(((PendingMove) moves.get(0)).holder.itemView, moveRunner, removeDuration);
                            } else {
                                moveRunner.run();
                            }
                        }
                        if (!changesEmpty) {
                            final ArrayList changes = new ArrayList();
                            changes.addAll(pendingChanges);
                            listAnimator.changesList.add(changes);
                            pendingChanges.clear();
                            final PendingBatchRunnable changeRunner = new PendingBatchRunnable(listAnimator, changes, 1);
                            // Changes follow the same rule as moves, but are posted on the first
                            // change's old holder view.
                            if (!removalsEmpty) {
                                ViewCompat.postOnAnimationDelayed(((PendingChange) changes.get(0)).oldHolder.itemView, changeRunner, removeDuration);
                            } else {
                                changeRunner.run();
                            }
                        }
                        if (!additionsEmpty) {
                            final ArrayList additions = new ArrayList();
                            additions.addAll(pendingAdditions);
                            listAnimator.additionsList.add(additions);
                            pendingAdditions.clear();
                            final PendingBatchRunnable additionRunner = new PendingBatchRunnable(listAnimator, additions, 2);
                            // Additions run inline only when there are no removals, moves or
                            // changes.
                            if (removalsEmpty && movesEmpty && changesEmpty) {
                                additionRunner.run();
                            } else {
                                long moveDelay = 0;
                                long removeDelay = removalsEmpty ? 0 : removeDuration;
                                if (!movesEmpty) {
                                    moveDelay = listAnimator.moveDuration;
                                }
                                long changeDelay = 0;
                                if (!changesEmpty) {
                                    changeDelay = listAnimator.changeDuration;
                                }
                                // The delay is the removal time plus the longer of the move and
                                // change times. For example, remove 120, move 250 and no changes
                                // gives 120 + max(250, 0) = 370 ms.
                                ViewCompat.postOnAnimationDelayed(((ItemHolder) additions.get(0)).itemView, additionRunner, removeDelay + Math.max(moveDelay, changeDelay));
                            }
                        }
                    }
                }
                // Cleared on every path through this case, including when there is no item
                // animator.
                recyclerView.mPostedAnimatorRunner = false;
                return;
            case 11:
                ((StaggeredGridLayoutManager) this.target).checkForGaps();
                return;
            case 12:
                drainTasks();
                return;
            case 13:
                // The overflow menu is shown only when both the menu view and its presenter exist;
                // otherwise this does nothing.
                ActionMenuView actionMenuView = ((Toolbar) this.target).mMenuView;
                if (actionMenuView != null) {
                    OverflowMenuPresenter presenter = actionMenuView.mPresenter;
                    if (presenter != null) {
                        presenter.showOverflowMenu();
                    }
                }
                return;
            case 14:
                ((DragHelper) this.target).setDragState(DragHelper.STATE_IDLE);
                return;
            case 15:
                // doWork runs on the calling thread. mFuture is completed either with its result
                // or with any Throwable it throws, so the future is completed on every path.
                Worker worker = (Worker) this.target;
                try {
                    WorkResult result = worker.doWork();
                    worker.mFuture.set(result);
                    return;
                } catch (Throwable th) {
                    worker.mFuture.setException(th);
                    return;
                }
            case 16:
                // The once-only guard is a static flag shared by all instances. It is set even
                // when the manager is null or cancel throws SecurityException, so no later run
                // tries the cancel again.
                NotificationCancelTask cancelTask = (NotificationCancelTask) this.target;
                Context context = cancelTask.context;
                // Cancel the availability notification only once
                if (!AvailabilityNotifications.notificationCanceled.getAndSet(true)) {
                    try {
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            notificationManager.cancel(10436);
                        }
                    } catch (SecurityException ignored) {
                    }
                }
                return;
            case 17:
                ((ApiConnection) this.target).handleConnected();
                return;
            case 18:
                // The disconnect reason is built from the client's runtime class name.
                ApiClient apiClient = ((SignOutListener) this.target).connection.client;
                apiClient.disconnect(apiClient.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            case 19:
                ((SignInCoordinator) this.target).callback.onConnectionResult(new ConnectionOutcome(4));
                return;
            case 20:
                // Nothing to run for this kind
                return;
            case 21:
                releaseOnTimeout();
                return;
            case 22:
                // Fails the pending response with an IOException whose message is TIMEOUT. The
                // warning is logged only when trySetException reports that it took effect.
                IOException timeout = new IOException("TIMEOUT");
                if (((PendingRpcResponse) this.target).trySetException(timeout)) {
                    Log.w("Rpc", "No response");
                    return;
                }
                return;
            default:
                // Every kind not listed above lands here; onCanceled is called while the holder's
                // lock is held.
                synchronized (((CancellationListenerHolder) this.target).lock) {
                    ((CancellationListenerHolder) this.target).listener.onCanceled();
                }
                return;
        }
    }

    /**
     * Always produces kind 20, whose run() returns at once; source is not stored anywhere.
     */
    public ActionRunnable(TaskSource source, TaskHandle handle) {
        this.kind = 20;
        this.target = handle;
    }
}
