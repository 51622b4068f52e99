/*
 * Packages a listener and one transform info as a Runnable, so the delivery can run on the
 * listener's executor.
 */
package cameracore;

import callback.TransformationListener;

public final class TransformationDispatch implements Runnable {
    public final TransformationListener listener;
    public final TransformInfo info;
    public final int kind;

    public TransformationDispatch(TransformationListener listener, TransformInfo info, int kind) {
        this.listener = listener;
        this.info = info;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The listener's own kind decides whether anything happens.
        listener.onTransformationInfo(info);
    }
}
