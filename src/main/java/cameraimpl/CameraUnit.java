/*
 * A camera whose info object, created once per camera, exposes its state data.
 */
package cameraimpl;

public class CameraUnit {
    private final StateSource info = new StateSource();

    public StateSource getInfo() {
        return info;
    }
}
