package cameracore;

/**
 * Callback that receives each new input surface request to answer.
 */
public interface SurfaceRequestHandler {
    void onSurfaceRequested(InputSurfaceRequest request);
}
