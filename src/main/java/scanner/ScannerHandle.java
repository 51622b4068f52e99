/*
 * Points at the current scan listener; volatile, so other threads see a swap.
 */
package scanner;

public final class ScannerHandle {
    /** Null while no listener is attached. */
    public volatile ScanListener listener;
}
