/*
 * Keeps entries in a doubly linked list in insertion order; removal updates head, tail and size
 * together.
 */
package collection;

public final class ObserverMap {
    public MapEntry head;
    public MapEntry tail;
    public int size;

    /**
     * Scans from head with equals, so lookup takes linear time and returns null when no key
     * matches.
     */
    public MapEntry get(Object key) {
        MapEntry entry = head;
        while (entry != null && !entry.key.equals(key)) {
            entry = entry.next;
        }
        return entry;
    }

    /**
     * Unlinks the node by patching its neighbours; removing the only entry leaves head and tail
     * null, and the removed node's own links are cleared.
     */
    public MapEntry remove(Object key) {
        MapEntry entry = get(key);
        if (entry == null) {
            return null;
        }
        size--;
        if (entry.previous == null) {
            head = entry.next;
        } else {
            entry.previous.next = entry.next;
        }
        if (entry.next == null) {
            tail = entry.previous;
        } else {
            entry.next.previous = entry.previous;
        }
        entry.next = null;
        entry.previous = null;
        return entry;
    }
}
