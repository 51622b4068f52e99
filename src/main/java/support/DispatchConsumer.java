/*
 * Listens for an output's close event and detaches that output from the processor type that kind
 * names, first from the processor's map and then from its renderer.
 */
package support;

import android.view.Surface;

import cameracore.SurfaceOutputEvent;

import dual.DualSurfaceProcessor;

import function.ResultConsumer;

import processing.OutputTarget;
import processing.PreviewProcessor;

/** Drops a closed output from its processor: kind 1 a PreviewProcessor, kind 2 a DualSurfaceProcessor. */
public final class DispatchConsumer implements ResultConsumer<SurfaceOutputEvent> {
    /**
     * 1 selects a PreviewProcessor owner, 2 a DualSurfaceProcessor owner; any other value makes
     * the consumer ignore events.
     */
    public final int kind;
    public final Object owner;
    public final OutputTarget output;

    public DispatchConsumer(int kind, Object owner, OutputTarget output) {
        this.kind = kind;
        this.owner = owner;
        this.output = output;
    }

    @Override
    public void accept(SurfaceOutputEvent event) {
        if (kind == 1) {
            PreviewProcessor processor = (PreviewProcessor) owner;
            // Removing from the map returns the surface registered for this output, and that
            // surface is what the renderer then drops.
            Surface surface = processor.outputSurfaces.remove(output);
            processor.renderer.unregisterOutputSurface(surface);
        } else if (kind == 2) {
            DualSurfaceProcessor processor = (DualSurfaceProcessor) owner;
            Surface surface = processor.outputSurfaces.remove(output);
            processor.renderer.unregisterOutputSurface(surface);
        }
    }
}
