/*
 * Marks a job cancelled through a volatile flag that other threads can read.
 */
package async;

import java.util.concurrent.CancellationException;

public final class Job {
    public volatile boolean cancelled;

    public void cancel(CancellationException cause) {
        cancelled = true;
    }
}
