/*
 * Works out and applies camera preview settings. initFromCameraParameters must run first: it picks
 * a preview size from the camera's list and computes the display rotation.
 * setDesiredCameraParameters then writes the size, a focus mode and the rotation to the camera.
 * The results stay in fields so the getters can report them later, and the size is chosen by
 * aspect ratio against the full screen size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

/**
 * Chooses the camera's preview size for the screen and its display orientation, and applies them.
 */
public class CameraConfigManager {
    private final Context context;
    /**
     * Null until initFromCameraParameters runs. Until then, setDesiredCameraParameters leaves the
     * camera's current preview size in place.
     */
    private Point cameraResolution;
    /**
     * Stays 90 until computed from the camera and the display.
     */
    private int displayOrientation = 90;

    public CameraConfigManager(Context context) {
        this.context = context;
    }

    /**
     * Reads the supported preview sizes and the screen size, picks the preview size and works out
     * the display orientation. isSurfaceCreate is not used here.
     */
    public void initFromCameraParameters(CameraHolder holder, boolean isSurfaceCreate) {
        Camera.Parameters parameters = holder.getCamera().getParameters();
        displayOrientation = computeDisplayOrientation(holder);
        Point screen = new Point(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
        cameraResolution = findBestPreviewSize(parameters, screen);
    }

    /**
     * Sets the chosen preview size and, unless safeMode, a focus mode that can focus (auto, else
     * continuous picture), then the display orientation. Throws when the camera rejects them.
     */
    public void setDesiredCameraParameters(CameraHolder holder, boolean safeMode) {
        Camera camera = holder.getCamera();
        Camera.Parameters parameters = camera.getParameters();
        if (!safeMode) {
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null) {
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
            }
        }
        // Without a prior init no size is set, but the focus mode and orientation are still
        // applied.
        if (cameraResolution != null) {
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(displayOrientation);
    }

    /**
     * The preview size as the camera gives it (sensor orientation, usually landscape), or null
     * before initFromCameraParameters.
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    /**
     * The clockwise rotation that shows the sensor's image upright on the display: the sensor's
     * orientation against the display rotation, mirrored for a front camera.
     */
    private int computeDisplayOrientation(CameraHolder holder) {
        int degrees = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // ROTATION_0, which is not listed, leaves degrees at 0.
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (holder.getFacing() == CameraFacing.FRONT) {
            // Example: a front camera with sensor orientation 270 and the display at rotation 0
            // gives (360 - 270 % 360) % 360 = 90. With the display at rotation 90 it gives (360 -
            // 0) % 360 = 0, so the outer modulo keeps the result below 360.
            return (360 - (holder.getOrientation() + degrees) % 360) % 360;
        }
        // Example: a back camera with sensor orientation 90 gives 90 at rotation 0 and (90 - 270 +
        // 360) % 360 = 180 at rotation 270. Adding 360 before the modulo keeps the value from
        // going negative.
        return (holder.getOrientation() - degrees + 360) % 360;
    }

    /**
     * Preview sizes are given in the sensor's landscape orientation while the screen is usually
     * portrait, so long side is compared with long side. The size whose aspect ratio is closest to
     * the screen's wins; among equal ratios the one whose short side is closest to the screen's.
     */
    private Point findBestPreviewSize(Camera.Parameters parameters, Point screen) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // When the camera reports no list, its current preview size is used.
        if (sizes == null || sizes.isEmpty()) {
            Camera.Size current = parameters.getPreviewSize();
            return new Point(current.width, current.height);
        }
        int screenShort = Math.min(screen.x, screen.y);
        // For a 1080x1920 screen, screenShort is 1080 and screenRatio is about 1.778.
        float screenRatio = (float) Math.max(screen.x, screen.y) / screenShort;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        int bestShortDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int shortSide = Math.min(size.width, size.height);
            float diff = Math.abs((float) Math.max(size.width, size.height) / shortSide - screenRatio);
            int shortDiff = Math.abs(shortSide - screenShort);
            // The 0.01 margin counts nearly equal ratios as ties, so a size must beat the best
            // ratio by more than that to win outright.
            boolean closerRatio = diff < bestDiff - 0.01f;
            // Example with the 1080x1920 screen: if 1280x720 comes first (ratio diff 0, short-side
            // diff 360), then 1920x1080 (ratio diff 0, short-side diff 0) ties on ratio but is
            // closer in size, so it replaces the first.
            boolean sameRatioCloserSize = Math.abs(diff - bestDiff) <= 0.01f && shortDiff < bestShortDiff;
            if (closerRatio || sameRatioCloserSize) {
                best = size;
                bestDiff = diff;
                bestShortDiff = shortDiff;
            }
        }
        // The first size with a finite ratio always beats the starting Float.MAX_VALUE, so best
        // has been set by this point.
        return new Point(best.width, best.height);
    }
}
