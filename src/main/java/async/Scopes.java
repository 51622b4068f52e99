/*
 * Cancels a scope's job without a cause, and throws IllegalStateException when the scope holds no
 * job.
 */
package async;

public final class Scopes {
    private Scopes() {}

    public static void cancel(Scope scope) {
        if (scope.job == null) {
            throw new IllegalStateException("Scope cannot be cancelled because it does not have a job: " + scope);
        }
        scope.job.cancel(null);
    }
}
