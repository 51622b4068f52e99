/*
 * Groups the state that a pipeline stop tears down: a stopped flag, a presence tracker, an id flow
 * source and the lazily built device manager.
 */
package capture;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import session.DeviceManager;

/** The camera pipeline. Its device manager is made by the factory only once it is asked for. */
public final class CameraPipeline {
    public final AtomicBoolean stopped = new AtomicBoolean();
    public final PresenceTracker presenceTracker = new PresenceTracker();
    public final PipePresenceSource idFlowSource = new PipePresenceSource();
    public final Lazy<DeviceManager> lazyDevices;

    public CameraPipeline(Function0<DeviceManager> devicesFactory) {
        // Kotlin's lazy defaults to synchronized initialization, so the factory runs at most once;
        // a stop can check isInitialized to avoid creating devices.
        this.lazyDevices = LazyKt.lazy(devicesFactory);
    }
}
