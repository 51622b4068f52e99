/*
 * Releases a dual processor's input once the request reports its surface event: first the surface,
 * then the texture, then one off the input count.
 */
package dual;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import cameracore.SurfaceEvent;

import function.ResultConsumer;

public final class DualInputReleaser implements ResultConsumer<SurfaceEvent> {
    public final DualSurfaceProcessor processor;
    public final SurfaceTexture texture;
    public final Surface surface;

    public DualInputReleaser(DualSurfaceProcessor processor, SurfaceTexture texture, Surface surface) {
        this.processor = processor;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public void accept(SurfaceEvent event) {
        surface.release();
        texture.release();
        processor.inputCount--;
    }
}
