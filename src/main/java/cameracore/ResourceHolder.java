/*
 * Holds a releasable resource in an atomic reference and releases whichever one is current when
 * asked.
 */
package cameracore;

import java.util.concurrent.atomic.AtomicReference;

import work.Releasable;

public final class ResourceHolder {
    public final AtomicReference<Releasable> current;

    public ResourceHolder(Releasable resource) {
        this.current = new AtomicReference<>(resource);
    }

    public void release() {
        current.get().release();
    }
}
