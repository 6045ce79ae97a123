/*
 * Bundles an opened Camera with its index, facing and sensor orientation as CameraOpener reports
 * them. Only the camera reference can change: after releaseCamera, getCamera returns null.
 */
package unnamed;

import android.hardware.Camera;

public final class CameraHolder {

    private final int cameraId;
    private Camera camera;
    private final CameraFacing facing;
    private final int orientation;

    public CameraHolder(int id, Camera camera, CameraFacing facing, int orientation) {
        this.cameraId = id;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        return "Camera #" + cameraId + " : " + facing + ',' + orientation;
    }

    /**
     * Only drops the reference; the caller must release the Camera itself first, as closeDriver
     * does.
     */
    public void releaseCamera() {
        this.camera = null;
    }
}
