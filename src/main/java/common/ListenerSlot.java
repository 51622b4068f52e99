package common;

import java.util.concurrent.atomic.AtomicReference;

import scanner.EventSink;
import scanner.ScanListener;

/**
 * Holds the currently active scan listener, which is swapped atomically, and the sink that errors
 * are sent through.
 */
public final class ListenerSlot {
    public final AtomicReference<ScanListener> activeListener = new AtomicReference<>();
    public final EventSink errorSink;

    public ListenerSlot(EventSink errorSink) {
        this.errorSink = errorSink;
    }
}
