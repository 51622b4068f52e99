/*
 * Counts live and created surfaces in process-wide atomic counters that construction increments,
 * and keeps per-surface close state, a use count and a termination future.
 */
package cameraimpl;

import android.util.Log;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

public class ManagedSurface {
    /**
     * Shared by every instance, so a reading includes surfaces made anywhere in the process.
     */
    public static final AtomicInteger USED_COUNT = new AtomicInteger();
    public static final AtomicInteger TOTAL_COUNT = new AtomicInteger();

    public final CompletableFuture<Void> terminationFuture = new CompletableFuture<>();
    public final Object lock = new Object();
    public boolean closed;
    public int useCount;

    public ManagedSurface() {
        USED_COUNT.incrementAndGet();
        TOTAL_COUNT.incrementAndGet();
    }

    /**
     * Logs under the DeferrableSurface tag with the counts appended; for example used 3 and total
     * 5 give "msg [used_surfaces=3, total_surfaces=5]".
     */
    public void printCounts(int used, int total, String message) {
        Log.d("DeferrableSurface", message + " [used_surfaces=" + used + ", total_surfaces=" + total + "]");
    }
}
