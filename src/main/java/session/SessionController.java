package session;

/**
 * Callback that handles the session events passed to it.
 */
public interface SessionController {
    void handle(SessionEvent event);
}
