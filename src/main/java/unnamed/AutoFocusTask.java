/*
 * Drives a repeating autofocus loop on one camera. The constructor starts the first focus, each
 * completion callback schedules the next one two seconds later on the shared work handler, and
 * stop ends the loop. All three entry points lock the instance and check the stopped flag, so a
 * callback that arrives after stop never posts again.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Keeps the camera focusing: asks for an auto focus, and when it ends asks again after a short
 * delay, until stop(). The delayed requests run on the camera work handler.
 */
public class AutoFocusTask implements Camera.AutoFocusCallback {
    private static final long FOCUS_INTERVAL_MS = 2000L;

    private final Camera camera;
    private final Handler handler = HandlerUtils.getWorkHandler();
    /**
     * A single Runnable instance, so that removeCallbacks in stop matches the one that was posted.
     */
    private final Runnable focusRunnable = this::focus;
    /**
     * Set only by stop and never cleared, so a stopped task cannot be restarted; a new task is
     * needed.
     */
    private boolean stopped;

    public AutoFocusTask(Camera camera) {
        this.camera = camera;
        focus();
    }

    private synchronized void focus() {
        if (stopped) {
            return;
        }
        try {
            camera.autoFocus(this);
        } catch (RuntimeException e) {
            // The camera refused (preview not running yet, or busy): try again later.
            handler.postDelayed(focusRunnable, FOCUS_INTERVAL_MS);
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera camera) {
        if (!stopped) {
            handler.postDelayed(focusRunnable, FOCUS_INTERVAL_MS);
        }
    }

    /**
     * Drops the pending request and cancels a focus in progress.
     */
    public synchronized void stop() {
        stopped = true;
        handler.removeCallbacks(focusRunnable);
        try {
            camera.cancelAutoFocus();
        } catch (RuntimeException e) {
            // Already released.
        }
    }
}
