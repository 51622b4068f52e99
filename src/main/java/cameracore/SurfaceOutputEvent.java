package cameracore;

import processing.OutputTarget;

/**
 * Event that names the output target it concerns and is passed to output listeners.
 */
public final class SurfaceOutputEvent {
    public final OutputTarget output;

    public SurfaceOutputEvent(OutputTarget output) {
        this.output = output;
    }
}
