/*
 * Holds the output map, input count and handler executor that input and output tasks change, and
 * redraws every output on each frame.
 */
package processing;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import handlers.HandlerExecutor;

import java.util.LinkedHashMap;
import java.util.Map;

/** Has its renderer draw each camera frame to every output surface, on the handler's thread. */
public final class PreviewProcessor implements SurfaceTexture.OnFrameAvailableListener {
    public final PreviewRenderer renderer;
    public final Handler handler;
    /**
     * Wraps the same handler, so posted work shares the thread of that handler's looper.
     */
    public final HandlerExecutor executor;
    /**
     * Insertion order of the LinkedHashMap is the draw order.
     */
    public final Map<OutputTarget, Surface> outputSurfaces = new LinkedHashMap<>();
    public int inputCount;

    public PreviewProcessor(PreviewRenderer renderer, Handler handler) {
        this.renderer = renderer;
        this.handler = handler;
        this.executor = new HandlerExecutor(handler);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // Latches the newest frame into the texture first, so every output in this loop draws the
        // same frame.
        texture.updateTexImage();
        for (Surface surface : outputSurfaces.values()) {
            renderer.draw(surface);
        }
    }
}
