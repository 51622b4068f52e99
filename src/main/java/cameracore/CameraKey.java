/*
 * Wraps a camera id; without equals or hashCode, two keys with the same id are still distinct map
 * keys.
 */
package cameracore;

public final class CameraKey {
    public final String id;

    public CameraKey(String id) {
        this.id = id;
    }
}
