/*
 * Groups a camera pipeline with the thread and executor it runs on, so they can be passed as one
 * object.
 */
package cameracore;

import android.os.HandlerThread;

import capture.CameraPipeline;

import java.util.concurrent.Executor;

/** A pipeline and the executor it runs on; handlerThread is null unless the runtime owns one. */
public final class CameraRuntime {
    public final CameraPipeline pipeline;
    public final HandlerThread handlerThread;
    public final Executor executor;

    /**
     * Stores the references as given; no argument is checked for null.
     */
    public CameraRuntime(CameraPipeline pipeline, HandlerThread handlerThread, Executor executor) {
        this.pipeline = pipeline;
        this.handlerThread = handlerThread;
        this.executor = executor;
    }
}
