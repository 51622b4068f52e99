package cameracore;

/**
 * Carries no data; an instance marks that a request's surface reported its result.
 */
public final class SurfaceEvent {}
