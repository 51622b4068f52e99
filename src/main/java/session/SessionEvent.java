/*
 * Declares a final event type that carries no fields or methods.
 */
package session;

public final class SessionEvent {}
