package state;

import java.util.Collection;

/**
 * Wraps the collection of items that an update is checked against.
 */
public final class Snapshot {
    public final Collection<Object> items;

    public Snapshot(Collection<Object> items) {
        this.items = items;
    }
}
