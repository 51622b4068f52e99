package cameraimpl;

import androidx.lifecycle.LiveData;

/**
 * Holds one LiveData of camera state, created with the object and never replaced.
 */
public class StateSource {
    private final LiveData stateData = new LiveData();

    public LiveData getStateData() {
        return stateData;
    }
}
