/*
 * Runs when a preview input's consumer reports its surface event: it detaches the request's
 * transform listener under the request lock, then frees the surface and texture and lowers the
 * processor's input count.
 */
package processing;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import cameracore.InputSurfaceRequest;
import cameracore.SurfaceEvent;

import function.ResultConsumer;

public final class InputSurfaceReleaser implements ResultConsumer<SurfaceEvent> {
    public final PreviewProcessor processor;
    public final InputSurfaceRequest request;
    public final SurfaceTexture texture;
    public final Surface surface;

    public InputSurfaceReleaser(PreviewProcessor processor, InputSurfaceRequest request, SurfaceTexture texture, Surface surface) {
        this.processor = processor;
        this.request = request;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public void accept(SurfaceEvent event) {
        // Holding request.lock clears the listener and executor as one step, so code that reads
        // both under that lock never sees only one of them cleared.
        synchronized (request.lock) {
            request.transformationListener = null;
            request.transformationExecutor = null;
        }
        surface.release();
        texture.release();
        processor.inputCount--;
    }
}
