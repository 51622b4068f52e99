/*
 * Throws IllegalArgumentException with the given message; it never returns normally.
 */
package support;

public final class Errors {
    private Errors() {}

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
