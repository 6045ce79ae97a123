/*
 * Receives the JPEG bytes from CameraManager.capture, called only for non-null data.
 */
package unnamed;

public interface PictureListener {
    void onPictureTaken(byte[] data);
}
