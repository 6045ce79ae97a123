/*
 * Host stand-in for the camera, compiled only into the tests: a Robolectric shadow of
 * android.hardware.Camera (on top of Robolectric's ShadowCamera), loaded through the shadows= line
 * of src/test/resources/robolectric.properties. It gives one back camera (orientation 0, so
 * pictures need no rotation) whose flash has a torch mode and whose one preview size is 1280x720,
 * and its four-argument takePicture delivers, on the main looper, the bytes of the file named by
 * the system property camera.picture as the JPEG.
 */
package standin;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {

    @RealObject
    private Camera camera;

    /** Registers the back camera unless a camera is known (ShadowCamera forgets them after each test). */
    private static void addBackCamera() {
        if (ShadowCamera.getNumberOfCameras() == 0) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            info.orientation = 0;
            ShadowCamera.addCameraInfo(0, info);
        }
    }

    @Implementation
    protected static int getNumberOfCameras() {
        addBackCamera();
        return ShadowCamera.getNumberOfCameras();
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        addBackCamera();
        ShadowCamera.getCameraInfo(cameraId, cameraInfo);
    }

    /**
     * ShadowCamera's parameters, fitted out on the first call: a torch among the flash modes, and
     * one 16:9 preview size, 1280x720, the picture file's size in the sensor's landscape terms.
     */
    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (!parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            ShadowParameters shadowParameters = Shadow.extract(parameters);
            shadowParameters.setSupportedFlashModes(Camera.Parameters.FLASH_MODE_AUTO,
                    Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF,
                    Camera.Parameters.FLASH_MODE_TORCH);
            shadowParameters.initSupportedPreviewSizes();
            shadowParameters.addSupportedPreviewSize(1280, 720);
            parameters.setPreviewSize(1280, 720);
        }
        return parameters;
    }

    /** Shutter, then the picture file's bytes as the JPEG; the raw and postview callbacks get nothing. */
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        // The platform camera delivers these callbacks on the event loop of the thread that opened
        // it, needs an active preview, and stops that preview after the shot. Here they always go
        // to the main looper, and the preview state is neither checked nor changed.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(readPicture(), camera);
            }
        });
    }

    private static byte[] readPicture() {
        String path = System.getProperty("camera.picture");
        if (path == null) {
            throw new IllegalStateException("system property camera.picture (the picture file) is not set");
        }
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
