package cameraimpl;

import cameracore.StateUpdate;

import io.flutter.plugin.editing.k_2;

/**
 * Receives two kinds of delivery, each through an overload that the argument type selects.
 */
public interface ObserverHub {
    void deliver(k_2 event);

    void deliver(StateUpdate update);
}
