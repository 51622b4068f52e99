package cameracore;

/**
 * Carries no data; an instance is passed along as a state update signal.
 */
public final class StateUpdate {}
