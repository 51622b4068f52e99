package update;

/**
 * Wraps the target an update is for; the target may be null.
 */
public final class Update {
    public final Object target;

    public Update(Object target) {
        this.target = target;
    }
}
