package cameracore;

/**
 * Carries no data; an instance is handed to transformation listeners.
 */
public final class TransformInfo {}
