package session;

import cameracore.ResourceHolder;

/**
 * Owns a resource holder and a closed flag, with lock as their monitor, for device teardown.
 */
public final class DeviceManager {
    public final Object lock = new Object();
    public boolean closed;
    public final ResourceHolder holder;

    public DeviceManager(ResourceHolder holder) {
        this.holder = holder;
    }
}
