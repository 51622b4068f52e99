/*
 * Forwards every command to an exposed ExecutorService, so whoever holds this executor can shut
 * the service down directly.
 */
package cameracore;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class ShutdownableExecutor implements Executor {
    public final Object lock = new Object();
    public final ExecutorService delegate;

    public ShutdownableExecutor(ExecutorService delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        // Any rejection after shutdown is left to the delegate's own policy.
        delegate.execute(command);
    }
}
