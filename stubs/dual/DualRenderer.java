// Stand-in for the OpenGL renderer of two camera inputs, which is not rebuilt: it keeps what it is told and draws nothing.
package dual;

import android.view.Surface;

import java.util.HashSet;
import java.util.Set;

public final class DualRenderer {
    public boolean initialized;
    public Thread glThread;
    public int primaryTextureId;
    public int secondaryTextureId;
    public final Set<Surface> outputSurfaces = new HashSet<>();
    public int framesDrawn;

    public void init() {
        initialized = true;
        glThread = Thread.currentThread();
        primaryTextureId = 1;
        secondaryTextureId = 2;
    }

    public void registerOutputSurface(Surface surface) {
        outputSurfaces.add(surface);
    }

    public void unregisterOutputSurface(Surface surface) {
        outputSurfaces.remove(surface);
    }

    public void draw(Surface surface) {
        framesDrawn++;
    }
}
