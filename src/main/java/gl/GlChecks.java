/*
 * Guards renderer calls by failing fast with IllegalStateException when the init state or the
 * thread is wrong.
 */
package gl;

public final class GlChecks {
    private GlChecks() {}

    /**
     * expected true means init is required, so the message reports it missing; false means init
     * must not have happened yet.
     */
    public static void checkInitState(boolean actual, boolean expected) {
        if (actual != expected) {
            throw new IllegalStateException(expected ? "Renderer is not initialized" : "Renderer is already initialized");
        }
    }

    public static void checkThread(Thread thread) {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Not on the GL thread");
        }
    }
}
