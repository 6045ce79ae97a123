/*
 * Drives one camera's lifecycle: init builds the config, openDriver opens the camera through
 * CameraOpener, applies parameters and attaches the surface, then startPreview, focusAt and
 * capture act on it until closeDriver releases it. A non-null cameraHolder is what marks the
 * camera as open, and the methods that touch it are synchronized on the instance. init must run
 * before openDriver, because openDriverInternal calls cameraConfig without a null check; after
 * clearConfig, getCameraResolution returns null and getDisplayOrientation falls back to 90.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraManager {

    private Context context;
    /**
     * Passed to CameraOpener.open as a plain index, so this opens camera 0 directly; only a value
     * of -1 or less would make the opener search for a back-facing camera.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK; // 默认为后置

    private volatile CameraConfigManager cameraConfig;
    private AutoFocusTask autoFocusTask;

    private int maxFocusRetries = 5;
    /**
     * Shared by every focusAt call and reset only in the focus callback. With the default limit of
     * 5, the test count > max first holds at 6, so a failing spot gets seven attempts: the first
     * one plus six retries.
     */
    private int focusRetryCount = 0;

    private volatile CameraHolder cameraHolder;

    private volatile boolean previewing;//预览中
    /**
     * Set once and never cleared here, so initFromCameraParameters runs only on the first
     * openDriver of this manager, even after closeDriver.
     */
    private volatile boolean opened;

    private int halfWidth, halfHeight;

    public void init(Context context) {
        // Keeps the application context, so the manager holds no Activity.
        this.context = context.getApplicationContext();

        cameraConfig = new CameraConfigManager(this.context);

        int width = ScreenUtils.getScreenWidth(context);
        halfHeight = ScreenUtils.getScreenHeight(context) / 2;
        halfWidth = width / 2;
    }

    public synchronized Camera getCamera() {
        if (cameraHolder != null) {
            return cameraHolder.getCamera();
        } else {
            return null;
        }
    }

    public synchronized void clearConfig() {
        cameraConfig = null;
    }

    /**
     * Replaces any running AutoFocusTask with a new one on the current camera; with no open camera
     * it only stops the old task.
     */
    public synchronized void startAutoFocus(Rect focusRect) {
        stopAutoFocus();//停止自动聚焦
        CameraHolder ch = this.cameraHolder;
        if (autoFocusTask == null && ch != null) {
            autoFocusTask = new AutoFocusTask(ch.getCamera());
        }
    }

    public synchronized void stopAutoFocus() {
        if (autoFocusTask != null) {
            autoFocusTask.stop();
            autoFocusTask = null;
        }
    }

    // 单次聚焦 已上锁
    public synchronized void focusAt(float x, float y, FocusCallback callback, Context context) {
        // Returns quietly when there is no open camera, and the callback is not invoked.
        CameraHolder ch = this.cameraHolder;
        if (ch == null) {
            return;
        }
        if (ch.getCamera() == null) {
            return;
        }
        try {
            Camera camera = ch.getCamera();
            Camera.Parameters p = camera.getParameters();
            Rect focusRect = FocusAreaUtil.calculateFocusArea(x, y, 1.0f, context);

            // 先取消之前的聚焦
            camera.cancelAutoFocus();
            // Both the hardware focus and the continuous task are stopped, so the single focus
            // below does not compete with them.
            stopAutoFocus();

            // 如果设备不支持设置聚焦区域，那么直接聚焦并返回。
            if (p.getMaxNumFocusAreas() <= 0) {
                startAutoFocus(null);
                if (callback != null) {
                    Log.w("AutoFocusManager", "callback.focusEnd()1");
                    callback.focusEnd();
                }
                return;
            }

            // 设置聚焦区域
            List<Camera.Area> areas = new ArrayList<>();
            // A Camera.Area rect uses the -1000..1000 sensor space, and its weight must be within
            // 1..1000. An out-of-range rect makes setParameters throw, which lands in the catch
            // below.
            areas.add(new Camera.Area(focusRect, 800));
            p.setFocusAreas(areas);
            // The areas take effect only for an autoFocus call in AUTO mode, which is why the mode
            // is forced here.
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(p);

            // 开始聚焦
            camera.autoFocus(new Camera.AutoFocusCallback() {

                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // 如果聚焦成功，则结束单次聚焦，回调完成，返回
                    // 如果聚焦失败，且未达到最大重试次数，则重试聚焦
                    // 如果聚焦失败，且已达到最大重试次数，则直接返回。
                    if (success || focusRetryCount > maxFocusRetries) {
                        // Hands the camera back to continuous autofocus before reporting the end
                        // of the single focus.
                        startAutoFocus(null);
                        focusRetryCount = 0;
                        if (callback != null) {
                            Log.w("AutoFocusManager", "callback.focusEnd()2");
                            callback.focusEnd();
                        }
                    } else {
                        // 重试聚焦
                        focusRetryCount++;
                        // The callback re-enters the synchronized focusAt, so the retry waits for
                        // the manager's lock and then re-reads the parameters and recomputes the
                        // area.
                        focusAt(x, y, callback, context);
                    }
                }
            });
        } catch (Exception e) {
            // 报错则启动自动聚焦，然后回调聚焦结束，并返回
            startAutoFocus(null);
            if (callback != null) {
                Log.w("AutoFocusManager", "callback.focusEnd()3");
                callback.focusEnd();
            }
        }
    }

    public synchronized Point getCameraResolution() {
        if (cameraConfig == null) {
            return null;
        }

        return cameraConfig.getCameraResolution();
    }

    /**
     * Returns null when no camera is open or when reading its parameters throws.
     */
    public synchronized Camera.Size getPreviewSize() {
        try {
            if (cameraHolder != null && cameraHolder.getCamera() != null) {
                return cameraHolder.getCamera().getParameters().getPreviewSize();
            }
        } catch (Exception e) {
        }

        return null;
    }

    public synchronized void setMaxFocusRetries(int retries) {
        maxFocusRetries = retries;
    }

    public synchronized void openDriver(final SurfaceHolder holder, final boolean isSurfaceCreate) throws IOException {
        openDriverInternal(holder, isSurfaceCreate);
    }

    /**
     * Safe to call again while open: the existing camera is reused and only the parameters and
     * surface are applied again.
     */
    private synchronized void openDriverInternal(SurfaceHolder holder, boolean isSurfaceCreate) throws IOException {
        if (cameraHolder == null) {
            cameraHolder = CameraOpener.open(cameraId);
            if (cameraHolder == null) {
                throw new IOException("Camera.open() failed to return object from driver");
            }
        }

        if (!opened) {
            opened = true;
            cameraConfig.initFromCameraParameters(cameraHolder, isSurfaceCreate);
        }

        final Camera camera = cameraHolder.getCamera();

        if (camera == null) {
            return;
        }

        // 设置相机参数
        Camera.Parameters parameters = camera.getParameters();
        // The parameters are saved before configuring so that a rejected configuration can be
        // rolled back.
        String parametersFlattened = parameters == null ? null : parameters.flatten(); // Save these, temporarily
        try {
            // If this throws, the saved parameters are restored and the call is retried with true,
            // which the log calls safe mode. A second failure is only logged, and the camera keeps
            // the restored parameters.
            cameraConfig.setDesiredCameraParameters(cameraHolder, false);
        } catch (RuntimeException re) {
            // Reset:
            Log.w("CameraManager", "Camera rejected parameters. Setting only minimal safe-mode parameters");
            if (parametersFlattened != null) {
                parameters = camera.getParameters();
                parameters.unflatten(parametersFlattened);
                try {
                    camera.setParameters(parameters);
                    cameraConfig.setDesiredCameraParameters(cameraHolder, true);
                } catch (RuntimeException re2) {
                    // Well, darn. Give up
                    Log.w("CameraManager", "Camera rejected even safe-mode parameters! No configuration");
                }
            }
        }

        // Runs even when configuration failed; an IOException from it propagates to the caller of
        // openDriver.
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (cameraHolder != null) {
            // The camera is released before the holder drops its reference. Clearing cameraHolder
            // makes the next openDriver open a new camera, and its preview starts anew.
            cameraHolder.getCamera().release();
            cameraHolder.releaseCamera();

            cameraHolder = null;
            previewing = false;
        }
    }

    /**
     * Repeated calls are no-ops while previewing. A failed start is swallowed and leaves
     * previewing false, so a later call tries again.
     */
    public synchronized void startPreview() {
        CameraHolder ch = this.cameraHolder;
        if (ch != null && !previewing) {
            try {
                ch.getCamera().startPreview();
                previewing = true;
            } catch (Exception e) {
            }
        }
    }

    public synchronized void stopPreview() {
        if (cameraHolder != null && previewing) {
            cameraHolder.getCamera().stopPreview();
            previewing = false;
        }
    }

    public synchronized void capture(final Rect rect, final PictureListener listener) {
        CameraHolder ch = this.cameraHolder;
        if (ch == null) {
            return;
        }
        if (ch.getCamera() == null) {
            return;
        }

        try {
            // Only the JPEG callback is supplied. An exception from takePicture is swallowed, and
            // the listener is then never called.
            ch.getCamera().takePicture(null, null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    if (data != null) {
                        if (listener != null) {
                            listener.onPictureTaken(data);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Not synchronized, unlike the other accessors; 90 is returned whenever the config has been
     * cleared.
     */
    public int getDisplayOrientation() {
        if (cameraConfig != null) {
            return cameraConfig.getDisplayOrientation();
        }

        return 90;
    }
}
