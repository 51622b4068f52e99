/*
 * Forwards transform info from an input request to the owner selected by kind, and casts the owner
 * only when info arrives.
 */
package callback;

import cameracore.InputSurfaceRequest;
import cameracore.TransformInfo;

import processing.PreviewProcessor;

/** Receives the transform of a request's input. Kind 1: the owner is a PreviewProcessor, whose renderer takes it. */
public final class TransformationListener {
    public final int kind;
    /**
     * Typed as Object so one listener class can serve several owner types, with the cast done on
     * each call.
     */
    public final Object owner;
    public final InputSurfaceRequest request;

    public TransformationListener(int kind, Object owner, InputSurfaceRequest request) {
        this.kind = kind;
        this.owner = owner;
        this.request = request;
    }

    /**
     * Kinds other than 1 do nothing; with kind 1, an owner of another type throws
     * ClassCastException.
     */
    public void onTransformationInfo(TransformInfo info) {
        if (kind == 1) {
            ((PreviewProcessor) owner).renderer.setTransform(info);
        }
    }
}
