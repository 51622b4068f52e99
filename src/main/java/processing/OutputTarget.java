/*
 * Supplies an output surface and, in the same call, takes the listener and executor for the later
 * close report.
 */
package processing;

import android.view.Surface;

import cameracore.SurfaceOutputEvent;

import function.ResultConsumer;

import java.util.concurrent.Executor;

/** An output of a processor. It keeps the listener and reports its close to it on the executor. */
public interface OutputTarget {
    Surface getSurface(Executor executor, ResultConsumer<SurfaceOutputEvent> listener);
}
