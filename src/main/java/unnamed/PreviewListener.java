/*
 * Callbacks through which the camera preview reports that it started, its fitted view size and its
 * failures; onCameraError does nothing by default.
 */
package unnamed;

/**
 * Preview events of CameraPreview.
 */
public interface PreviewListener {
    void onPreviewStarted();

    /**
     * The preview view's size after it was fitted to the camera's preview size.
     */
    void onPreviewSizeChanged(int w, int h);

    /**
     * Opening the camera or starting its preview failed. Called on the camera work thread.
     */
    default void onCameraError() {
    }
}
