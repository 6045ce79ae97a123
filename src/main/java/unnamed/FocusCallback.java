/*
 * A single-method callback that marks the end of one tap-to-focus request.
 */
package unnamed;

/**
 * Told by CameraManager.focusAt when a tap-to-focus request has ended, whether it succeeded, gave
 * up after its retries or failed. It may be called off the main thread.
 */
public interface FocusCallback {
    void focusEnd();
}
