/*
 * Mutable holder of one object, so callers can share a reference and swap what it points to.
 */
package refs;

public final class ValueRef {
    public Object element;
}
