/*
 * Carries one camera input request: its size and facing, the surface answered for it, and the
 * transform listener, executor and info that lock guards when they are cleared.
 */
package cameracore;

import android.util.Size;
import android.view.Surface;

import callback.TransformationListener;

import function.ResultConsumer;

import java.util.concurrent.Executor;

/** The request's consumer reports its SurfaceEvent to resultListener on resultExecutor. */
public final class InputSurfaceRequest {
    public final Size resolution;
    public final boolean front;
    /**
     * Guards the transformation listener and executor; InputSurfaceReleaser clears both under this
     * monitor.
     */
    public final Object lock = new Object();
    public TransformationListener transformationListener;
    public Executor transformationExecutor;
    public TransformInfo transformationInfo;
    public Surface surface;
    public Executor resultExecutor;
    public ResultConsumer<SurfaceEvent> resultListener;

    public InputSurfaceRequest(Size resolution, boolean front) {
        this.resolution = resolution;
        this.front = front;
    }

    /**
     * Records the surface and where to report its result; a second call overwrites the earlier
     * values without any check.
     */
    public void provideSurface(Surface surface, Executor executor, ResultConsumer<SurfaceEvent> listener) {
        this.surface = surface;
        this.resultExecutor = executor;
        this.resultListener = listener;
    }
}
