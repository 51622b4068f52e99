/*
 * Holds up to two camera inputs as primary and secondary textures, and on each new frame latches
 * whichever exist before drawing to every registered output surface.
 */
package dual;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import handlers.HandlerExecutor;

import java.util.LinkedHashMap;
import java.util.Map;

import processing.OutputTarget;

public final class DualSurfaceProcessor implements SurfaceTexture.OnFrameAvailableListener {
    public final DualRenderer renderer;
    public final Handler handler;
    /**
     * Built on the same handler, so work posted through it runs on that handler's looper thread
     * and throws when the handler refuses a post.
     */
    public final HandlerExecutor executor;
    /**
     * LinkedHashMap keeps outputs in the order they were added, which is the draw order for each
     * frame.
     */
    public final Map<OutputTarget, Surface> outputSurfaces = new LinkedHashMap<>();
    public int inputCount;
    public SurfaceTexture primaryTexture;
    public SurfaceTexture secondaryTexture;

    public DualSurfaceProcessor(DualRenderer renderer, Handler handler) {
        this.renderer = renderer;
        this.handler = handler;
        this.executor = new HandlerExecutor(handler);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // Either texture may be null; a frame from one input still updates both, so each output is
        // drawn with the newest image from each input.
        if (primaryTexture != null) {
            primaryTexture.updateTexImage();
        }
        if (secondaryTexture != null) {
            secondaryTexture.updateTexImage();
        }
        for (Surface surface : outputSurfaces.values()) {
            renderer.draw(surface);
        }
    }
}
