/*
 * Runs ActionRunnable with kinds 8, 9, 12 and 15 to 23 against real targets and checks the effect
 * of each. The invalidation tests share one TableInvalidationTracker over an in-memory
 * AppDatabase. It has a single observer on tables 1, 2 and 3 that records each set it is told, and
 * every test starts with a refresh pending. The other tests build their own target, such as a
 * BackgroundTaskRunner, Worker, wake lock or pending RPC. They run the runnable once or twice and
 * read the target's fields back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.work.Worker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/** The data, background and connection kinds of ActionRunnable (8, 9, 12, 15-23) on targets of this project. */
@RunWith(RobolectricTestRunner.class)
public class ActionRunnableDataKindsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Set<Integer>> notified = new ArrayList<>();
    private TableInvalidationTracker tracker;

    @Before
    public void openDatabase() {
        // ":memory:" gives each test a fresh, empty SQLite database, so log rows never carry over.
        tracker = new TableInvalidationTracker(new AppDatabase(":memory:"));
        tracker.observerMap.add(Map.entry("observer", new TrackedObserver(Set.of(1, 2, 3), notified::add)));
        // Kind 8 reads the log only while this flag is set. A run that finds nothing still clears
        // it, as nothingIsNotifiedWithoutAFreshInvalidation shows.
        tracker.pendingRefresh.set(true);
    }

    /**
     * Initializes the tracker before writing, then logs each id with invalidated set to 1.
     */
    private void flag(int... tableIds) {
        tracker.ensureInitialization();
        for (int id : tableIds) {
            sqlite().execSQL("INSERT INTO room_table_modification_log VALUES (?, 1)", new Object[] {id});
        }
    }

    private android.database.sqlite.SQLiteDatabase sqlite() {
        // Reaches the platform SQLiteDatabase behind the open helper, so tests can write and count
        // log rows directly.
        return tracker.database.getOpenHelper().getWritableDatabase().sqlite;
    }

    private long flagged() {
        return android.database.DatabaseUtils.longForQuery(sqlite(),
                "SELECT COUNT(*) FROM room_table_modification_log WHERE invalidated = 1", null);
    }

    @Test
    public void invalidatedTablesReachObserversAndAreCleared() {
        // Table 9 is flagged but not observed, so the observer gets {1, 3}. All three rows are
        // cleared and the pending flag drops.
        flag(1, 3, 9);
        new ActionRunnable(8, tracker).run();
        assertEquals(List.of(Set.of(1, 3)), notified);
        assertEquals(0, flagged());
        assertFalse(tracker.pendingRefresh.get());
    }

    @Test
    public void nothingIsNotifiedWithoutAFreshInvalidation() {
        // The first run finds no rows but clears pendingRefresh, so the second run ignores table
        // 2. Its row stays flagged and nobody is told, though queryInvalidatedTableIds still
        // returns it.
        flag();
        new ActionRunnable(8, tracker).run();
        flag(2);
        new ActionRunnable(8, tracker).run();
        assertEquals(List.of(), notified);
        assertEquals(1, flagged());
        assertEquals(Set.of(2), new ActionRunnable(8, tracker).queryInvalidatedTableIds());
    }

    @Test
    public void anOpenTransactionDefersTheRefresh() {
        flag(1);
        // While a transaction is open, kind 8 notifies nobody and leaves the row flagged.
        sqlite().beginTransaction();
        new ActionRunnable(8, tracker).run();
        sqlite().endTransaction();
        assertEquals(List.of(), notified);
        assertEquals(1, flagged());
    }

    @Test
    public void aClosedOrFailingDatabaseNotifiesNobody() {
        // On a closed database the run keeps the refresh pending and logs nothing under ROOM.
        sqlite().close();
        new ActionRunnable(8, tracker).run();
        assertTrue(tracker.pendingRefresh.get());
        assertTrue(ShadowLog.getLogsForTag("ROOM").isEmpty());

        openDatabase();
        flag(1);
        // Dropping the log table makes the query fail. The failure is logged under ROOM and no
        // observer is notified.
        sqlite().execSQL("DROP TABLE room_table_modification_log");
        new ActionRunnable(8, tracker).run();
        assertEquals(List.of(), notified);
        assertTrue(ShadowLog.getLogsForTag("ROOM").get(0).msg.contains("Cannot run invalidation tracker"));
    }

    @Test
    public void pendingLiveDataValueIsPosted() {
        LiveData liveData = new LiveData();
        // Kind 9 moves the pending value into mData and resets the pending slot to the NOT_SET
        // sentinel.
        liveData.mPendingData = "v";
        new ActionRunnable(9, liveData).run();
        assertEquals("v", liveData.mData);
        assertSame(LiveData.NOT_SET, liveData.mPendingData);
    }

    private static QueuedTask task(String name, TaskGroup group, Runnable body) {
        return new QueuedTask(name, group, body);
    }

    @Test
    public void queuedTasksRunInOrderAndAreLogged() {
        List<String> ran = new ArrayList<>();
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) { logged.add(record.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        // FINE lets the runner's start and finish messages reach the test handler. The finally
        // block undoes both changes on the static logger so later tests see it unchanged.
        BackgroundTaskRunner.logger.setLevel(Level.FINE);
        BackgroundTaskRunner.logger.addHandler(handler);
        try {
            BackgroundTaskRunner runner = new BackgroundTaskRunner(null);
            TaskGroup group = new TaskGroup("Q1");
            // Each task records the current thread's name. Getting a then b back shows that each
            // ran, in queue order, on a thread named after the task.
            runner.readyTasks.add(task("a", group, () -> ran.add(Thread.currentThread().getName())));
            runner.readyTasks.add(task("b", group, () -> ran.add(Thread.currentThread().getName())));
            new ActionRunnable(12, runner).run();
            assertEquals(List.of("a", "b"), ran);
            // Two messages per task: a start line of group, starting and task name, and a finish
            // line with the run time in us or ms.
            assertEquals(4, logged.size());
            assertEquals("Q1 starting: a", logged.get(0));
            assertTrue(logged.get(1).matches("Q1 finished run in \\d+ (us|ms): a"));
        } finally {
            BackgroundTaskRunner.logger.removeHandler(handler);
            BackgroundTaskRunner.logger.setLevel(null);
        }
    }

    @Test
    public void aFailingTaskHandsTheLoopOnAndPropagates() throws Exception {
        // A single-thread executor receives the rest of the loop when a task throws. Shutting it
        // down and awaiting termination makes sure the handed-on task ran before ran is checked.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        BackgroundTaskRunner runner = new BackgroundTaskRunner(executor);
        TaskGroup group = new TaskGroup("Q2");
        List<String> ran = new ArrayList<>();
        runner.readyTasks.add(task("fails", group, () -> { throw new IllegalStateException("boom"); }));
        runner.readyTasks.add(task("next", group, () -> ran.add("next")));
        // The first task's exception reaches the caller of run unchanged.
        IllegalStateException thrown = assertThrows(IllegalStateException.class,
                () -> new ActionRunnable(12, runner).run());
        assertEquals("boom", thrown.getMessage());
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(List.of("next"), ran);
    }

    @Test
    public void workerResultOrFailureGoesToItsFuture() throws Exception {
        WorkResult result = new WorkResult();
        Worker worker = new Worker() {
            public WorkResult doWork() { return result; }
        };
        // Kind 15 completes mFuture with the exact object doWork returned. A throw completes it
        // exceptionally, so get wraps the original exception in ExecutionException.
        new ActionRunnable(15, worker).run();
        assertSame(result, worker.mFuture.get());

        Worker failing = new Worker() {
            public WorkResult doWork() { throw new IllegalArgumentException("bad input"); }
        };
        new ActionRunnable(15, failing).run();
        ExecutionException e = assertThrows(ExecutionException.class, () -> failing.mFuture.get());
        assertEquals("bad input", e.getCause().getMessage());
    }

    @Test
    public void availabilityNotificationIsCancelledOnce() {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        Notification notification = new Notification();
        // The static flag is reset first. The first run cancels the notification and sets the
        // flag, so the second run leaves the newly posted one in place.
        AvailabilityNotifications.notificationCanceled.set(false);
        manager.notify(10436, notification);
        new ActionRunnable(16, new NotificationCancelTask(context)).run();
        assertEquals(0, shadowOf(manager).size());
        manager.notify(10436, notification);
        new ActionRunnable(16, new NotificationCancelTask(context)).run();
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void connectionCallbacksChangeTheConnection() {
        ApiClient client = new ApiClient();
        ApiConnection connection = new ApiConnection(client);
        // Kind 17 connects. Kind 18 disconnects the client with a signed-out reason naming its
        // class. Kind 19 records an outcome with code 4 and leaves the connection disconnected.
        new ActionRunnable(17, connection).run();
        assertTrue(connection.connected);
        new ActionRunnable(18, new SignOutListener(connection)).run();
        assertEquals("unnamed.ApiClient disconnecting because it was signed out.", client.disconnectReason);
        new ActionRunnable(19, new SignInCoordinator(connection)).run();
        assertEquals(4, connection.lastOutcome.code);
        assertFalse(connection.connected);

        TaskHandle handle = new TaskHandle();
        // This constructor takes a TaskSource and a handle instead of a kind; after running it
        // must report kind 20 with the same handle as target.
        ActionRunnable kept = new ActionRunnable(new TaskSource(), handle);
        kept.run();
        assertEquals(20, kept.kind);
        assertSame(handle, kept.target);
    }

    @Test
    public void heldWakeLockIsForceReleasedOnTimeout() {
        TimedWakeLock held = new TimedWakeLock(context, "sync");
        // A lock acquired with refCount 3 is released by kind 21, and its count drops to 0. A lock
        // never acquired keeps its count of 2.
        held.wakeLock.acquire();
        held.refCount = 3;
        new ActionRunnable(21, held).run();
        assertFalse(held.isHeld());
        assertEquals(0, held.refCount);

        TimedWakeLock released = new TimedWakeLock(context, "idle");
        released.refCount = 2;
        new ActionRunnable(21, released).run();
        assertEquals(2, released.refCount);
    }

    @Test
    public void rpcTimesOutUnlessAResultCameFirst() throws Exception {
        PendingRpcResponse pending = new PendingRpcResponse();
        // With no result yet, kind 22 fails the future with an IOException carrying TIMEOUT; a
        // result set first is left as it is.
        new ActionRunnable(22, pending).run();
        ExecutionException e = assertThrows(ExecutionException.class, () -> pending.result.get());
        assertTrue(e.getCause() instanceof IOException);
        assertEquals("TIMEOUT", e.getCause().getMessage());

        PendingRpcResponse answered = new PendingRpcResponse();
        answered.result.set("pong");
        new ActionRunnable(22, answered).run();
        assertEquals("pong", answered.result.get());
    }

    @Test
    public void cancelListenerIsCalledUnderTheHoldersLock() {
        List<Boolean> lockHeld = new ArrayList<>();
        CancellationListenerHolder[] holder = new CancellationListenerHolder[1];
        // The one-element array lets the lambda refer to its own holder, so it can check that kind
        // 23 calls it while holding that holder's lock.
        holder[0] = new CancellationListenerHolder(() -> lockHeld.add(Thread.holdsLock(holder[0].lock)));
        new ActionRunnable(23, holder[0]).run();
        assertEquals(List.of(true), lockHeld);
    }
}
