/*
 * Gives camera removal access to the repository whose map it edits.
 */
package cameraimpl;

import repository.CameraRepository;

public final class CameraRemovalHandler {
    public final CameraRepository repository;

    public CameraRemovalHandler(CameraRepository repository) {
        this.repository = repository;
    }
}
