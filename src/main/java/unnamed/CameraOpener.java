/*
 * Opens a camera by index and wraps it, with its facing and orientation, in a CameraHolder.
 * Returns null when the device has no camera, the index is too high or Camera.open yields null.
 */
package unnamed;

import android.hardware.Camera;

public class CameraOpener {
    private static final String TAG = "CameraOpener";

    public static CameraHolder open(int cameraId) {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            return null;
        }
        if (cameraId >= numCameras) {
            return null;
        }
        // A negative index selects the first back-facing camera. For example, with front at 0 and
        // back at 1 the loop stops at 1; if none faces back, it falls back to 0.
        if (cameraId <= -1) {
            cameraId = 0;
            while (cameraId < numCameras) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                if (CameraFacing.values()[cameraInfo.facing] == CameraFacing.BACK) {
                    break;
                }
                ++cameraId;
            }
            if (cameraId == numCameras) {
                cameraId = 0;
            }
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        Camera camera = Camera.open(cameraId);
        if (camera == null) {
            return null;
        }
        return new CameraHolder(cameraId, camera, CameraFacing.values()[cameraInfo.facing],
                cameraInfo.orientation);
    }


}
