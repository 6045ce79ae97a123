/*
 * Hosts a camera preview surface and drives the camera through CameraManager. Open, start, stop
 * and close work runs on the work handler, and view updates run on the main handler. startPreview
 * opens the camera at once if the surface exists; otherwise it registers for surfaceCreated, which
 * opens it once. After the preview starts, PreviewSizeTask fits the surface to the camera's aspect
 * ratio and reports the resulting size to the PreviewListener. Open failures are reported through
 * onCameraError instead of being thrown.
 */
package com.ai.yzhf.widget;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import unnamed.CameraManager;
import unnamed.FlashUtils;
import unnamed.HandlerUtils;
import unnamed.PictureListener;
import unnamed.PreviewListener;

public class CameraPreview extends RelativeLayout implements SurfaceHolder.Callback {

    private final FitTextureView previewView;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; decides whether startPreview can open
     * the camera immediately.
     */
    private boolean surfaceReady = false;
    private PreviewSizeTask previewSizeTask = new PreviewSizeTask();
    private CameraManager cameraManager;
    private PreviewListener previewListener;
    /**
     * Kept so closeCamera can remove it from the work handler if it has not run yet.
     */
    private StartPreviewTask startPreviewTask;
    private Camera.CameraInfo cameraInfo;

    private Rect takePhotoCropRect;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewView = new FitTextureView(context, attrs);
        addView(previewView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        initCameraManager();
    }

    private void initCameraManager() {
        cameraManager = new CameraManager();
        cameraManager.init(getContext());
        cameraManager.setMaxFocusRetries(5);
    }

    /**
     * This view registers as a surface callback only here, so nothing opens the camera until this
     * method is called.
     */
    public void startPreview() {
        if (surfaceReady) {
            openPreview(previewView.getHolder());
        } else {
            previewView.getHolder().addCallback(this);
        }
    }

    /**
     * Auto focus stops on the calling thread right away. Stopping the preview and closing the
     * driver are queued behind any work already on the work handler, such as a pending open.
     */
    public void stopPreview() {
        cameraManager.stopAutoFocus();
        HandlerUtils.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (cameraManager != null) {
                    cameraManager.stopPreview();
                    cameraManager.closeDriver();
                }
            }
        });
    }

    /**
     * Drops a start or size task that has not run yet, then queues clearConfig on the work
     * handler; this method does not itself stop the preview.
     */
    public void closeCamera() {
        if(startPreviewTask != null) {
            HandlerUtils.getWorkHandler().removeCallbacks(startPreviewTask);
        }
        if(previewSizeTask !=null) {
            HandlerUtils.getMainHandler().removeCallbacks(previewSizeTask);
        }
        HandlerUtils.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (cameraManager != null) {
                    cameraManager.clearConfig();
                }
            }
        });
    }

    /**
     * Maps a rectangle in view pixels to preview pixels with the axes swapped, because the view is
     * portrait while the camera resolution is landscape. x and width scale by preview height over
     * view width, and y and height by preview width over view height. With a 1920x1080 resolution
     * and a 540x960 view, left 100 becomes 100*1080/540 = 200 and top 100 becomes 100*1920/960 =
     * 200. Until the camera reports a resolution, 1920x1080 is assumed.
     */
    public Rect toCameraRect(Rect rect) {
        Rect result = null;
        int previewHeight = 1080;
        int previewWidth = 1920;
        try {
            if (cameraManager != null && cameraManager.getCameraResolution() != null) {
                previewHeight = cameraManager.getCameraResolution().y;
                previewWidth = cameraManager.getCameraResolution().x;
            }
            int left = rect.left;
            int top = rect.top;
            int width = rect.width();
            int height = rect.height();
            int measureW = previewView.getWidth();
            int measureH = previewView.getMeasuredHeight();
            left = left * previewHeight / measureW;
            top = top * previewWidth / measureH;
            width = width * previewHeight / measureW;
            height = height * previewWidth / measureH;
            result = new Rect(left, top, width + left, height + top);
        } catch (Exception e) {
            result = new Rect(0, 0, getWidth(), getHeight());
        }
        return result;
    }

    public void setPreviewListener(PreviewListener listener) {
        this.previewListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Prevents a second open if the surface is created again while still marked ready.
        if (!surfaceReady) {
            surfaceReady = true;
            openPreview(holder);
        }
    }

    private void openPreview(SurfaceHolder holder) {
        if (holder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager == null) {
            initCameraManager();
        }
        // A new task is made for each open, so the field always refers to the latest one for
        // closeCamera.
        startPreviewTask = new StartPreviewTask();
        startPreviewTask.setHolder(holder);
        HandlerUtils.getWorkHandler().post(startPreviewTask);
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Without a CameraManager, falls back to the sensor orientation of camera 0, cached after the
     * first query.
     */
    public int getDisplayOrientation() {
        if (cameraManager != null) {
            return cameraManager.getDisplayOrientation();
        }
        if (cameraInfo == null) {
            cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(0, cameraInfo);
        }
        return cameraInfo.orientation;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    public void takePicture(Rect rect, PictureListener listener) {
        if (cameraManager != null) {
            cameraManager.capture(rect, listener);
        }
    }

    public void disableFlash() {
        if (cameraManager == null) return;
        Camera camera = cameraManager.getCamera();
        FlashUtils.setFlash(camera, false);
    }

    public boolean enableFlash() {
        if (cameraManager == null) return false;
        Camera camera = cameraManager.getCamera();
        return FlashUtils.setFlash(camera, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setTakePhotoCropRect(Rect rect) {
        this.takePhotoCropRect = rect;
    }

    class StartPreviewTask implements Runnable {
        SurfaceHolder holder;

        public void setHolder(SurfaceHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            // Runs on the work handler thread; the size task is posted to the main handler because
            // it changes views.
            try {
                cameraManager.openDriver(holder, true);
                cameraManager.startPreview();
                cameraManager.startAutoFocus(new Rect());
                HandlerUtils.getMainHandler().post(previewSizeTask);
            } catch (Exception e) {
                // This listener call happens on the work thread, so the listener must switch
                // threads before touching views.
                if (CameraPreview.this.previewListener != null) {
                    CameraPreview.this.previewListener.onCameraError();
                }
            }

        }
    }

    class PreviewSizeTask implements Runnable {

        @Override
        public void run() {
            if (cameraManager != null && previewView != null) {
                // Passes this layout's height so FitTextureView can scale itself up until it fills
                // that height.
                Camera.Size size = cameraManager.getPreviewSize();
                previewView.setPreviewSize(size,getMeasuredHeight());
                previewView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (previewListener != null) {
                            previewListener.onPreviewSizeChanged(previewView.getMeasuredWidth(),previewView.getMeasuredHeight());
                        }
                    }
                });
            }
        }
    }
}
