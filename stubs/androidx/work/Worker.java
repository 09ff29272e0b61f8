// Stand-in for androidx.work.Worker: doWork() and the future its result goes to.
package androidx.work;

import com.google.common.util.concurrent.SettableFuture;

import unnamed.WorkResult;

public abstract class Worker {
    public final SettableFuture<WorkResult> mFuture = SettableFuture.create();

    public abstract WorkResult doWork();
}
