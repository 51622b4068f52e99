/*
 * Tracks live cameras under a shared lock, together with the completer and future of a pending
 * release, which are cleared once that release completes.
 */
package cameraimpl;

import futures.Completer;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/** Whoever starts a release sets releaseCompleter and releaseFuture. */
public final class CameraRegistry {
    public final Object lock = new Object();
    public final Set<CameraUnit> cameras = new HashSet<>();
    public Completer releaseCompleter;
    public CompletableFuture<Object> releaseFuture;
}
