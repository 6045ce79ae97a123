/*
 * Switches a Camera's flash between torch and off through its parameters, and reports success as a
 * boolean instead of throwing.
 */
package unnamed;

import android.hardware.Camera;

import java.util.List;

/**
 * Switches the camera's torch.
 */
public class FlashUtils {

    /**
     * Turns the torch on or off. Returns false when there is no camera, the camera has no torch
     * mode or it rejects the parameters.
     */
    public static boolean setFlash(Camera camera, boolean on) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            // Torch support is required in both directions, so a camera without torch mode returns
            // false even when asked to switch off.
            if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                return false;
            }
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            // Callers use this true to decide whether to update their own flash state.
            return true;
        } catch (RuntimeException e) {
            // A released camera or one that refuses the mode.
            return false;
        }
    }
}
