// Stand-in for the OpenGL preview renderer, which is not rebuilt: it keeps what it is told and draws nothing.
package processing;

import android.view.Surface;

import cameracore.TransformInfo;

import java.util.HashSet;
import java.util.Set;

public final class PreviewRenderer {
    public boolean initialized;
    public Thread glThread;
    public int textureId;
    public final Set<Surface> outputSurfaces = new HashSet<>();
    public TransformInfo transform;
    public int framesDrawn;

    public void init() {
        initialized = true;
        glThread = Thread.currentThread();
        textureId = 1;
    }

    public void registerOutputSurface(Surface surface) {
        outputSurfaces.add(surface);
    }

    public void unregisterOutputSurface(Surface surface) {
        outputSurfaces.remove(surface);
    }

    public void setTransform(TransformInfo info) {
        transform = info;
    }

    public void draw(Surface surface) {
        framesDrawn++;
    }
}
