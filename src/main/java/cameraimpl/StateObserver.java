/*
 * Marks an observer type for camera state; it adds nothing to its parent interface.
 */
package cameraimpl;

import androidx.lifecycle.a0_2;

public interface StateObserver extends a0_2 {}
