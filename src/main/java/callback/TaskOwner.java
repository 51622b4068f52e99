/*
 * Empty marker interface; it declares no methods, so any object can implement it.
 */
package callback;

public interface TaskOwner {}
