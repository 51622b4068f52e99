/*
 * Empty marker interface; it declares no methods for update targets to implement.
 */
package callback;

public interface UpdateTarget {}
