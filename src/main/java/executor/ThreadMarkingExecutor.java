/*
 * Holds a per-thread flag that marks whether the current thread is running executor work.
 */
package executor;

public final class ThreadMarkingExecutor {
    public final ThreadLocal<Boolean> inExecutorThread = new ThreadLocal<>();
}
