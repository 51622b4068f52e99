/*
 * Holds a collecting flag and the job running the collection, if there is one.
 */
package capture;

import async.Job;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PipePresenceSource {
    public final AtomicBoolean collecting = new AtomicBoolean();
    public Job collectJob;
}
