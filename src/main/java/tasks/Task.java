/*
 * Carries no data; an instance is what a task runner receives.
 */
package tasks;

public final class Task {}
