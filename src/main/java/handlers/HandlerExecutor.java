/*
 * Adapts an Android Handler to Executor by posting each command to the handler's looper.
 */
package handlers;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        // Handler.post returns false when the looper is quitting; that becomes a
        // RejectedExecutionException instead of a silently lost command.
        if (!handler.post(command)) {
            throw new RejectedExecutionException(handler + " is shutting down");
        }
    }
}
