/*
 * Wraps nothing: run does no work, and each constructor only records a kind (2, 3, 4 or the
 * caller's value) while ignoring its other arguments.
 */
package app.task;

import callback.TaskOwner;

import cameraimpl.CameraRemovalHandler;

import java.util.Set;

public final class NoOpTask implements Runnable {
    public final int kind;

    public NoOpTask() {
        this.kind = 4;
    }

    public NoOpTask(int kind, Object unusedTarget) {
        this.kind = kind;
    }

    public NoOpTask(CameraRemovalHandler source, Set unusedArgument) {
        this.kind = 3;
    }

    public NoOpTask(TaskOwner owner, int unusedPhase) {
        this.kind = 2;
    }

    @Override
    public void run() {}
}
