package repository;

import cameracore.CameraKey;

import cameraimpl.CameraUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps camera keys to cameras under a lock; keys match by identity, not by id.
 */
public final class CameraRepository {
    public final Object lock = new Object();
    public final Map<CameraKey, CameraUnit> cameras = new HashMap<>();
}
