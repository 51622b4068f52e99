package scanner;

import common.ListenerSlot;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base scan listener bound to its slot, with an atomic cancelled flag; subclasses handle each
 * result.
 */
public abstract class ScanListener {
    public final ListenerSlot session;
    public final AtomicBoolean cancelled = new AtomicBoolean();

    public ScanListener(ListenerSlot session) {
        this.session = session;
    }

    public abstract void onResult(Object data);
}
