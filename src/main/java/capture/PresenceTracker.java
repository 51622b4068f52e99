/*
 * Tracks presence with an active flag, a current value, a count and pending items; lock is the
 * monitor for them.
 */
package capture;

import java.util.ArrayList;
import java.util.List;

public final class PresenceTracker {
    public volatile boolean active;
    public final Object lock = new Object();
    public Object current;
    public int count;
    public final List<Object> pending = new ArrayList<>();
}
