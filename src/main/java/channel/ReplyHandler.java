/*
 * Base for reply callbacks that report either a success result or an error with code, message and
 * details.
 */
package channel;

/** delegate: another ReplyHandler that replies may be forwarded to. */
public abstract class ReplyHandler {
    public Object delegate;

    public abstract void success(Object result);

    public abstract void error(String code, String message, Object details);
}
