/*
 * Builds the translation bitmap from a camera JPEG in a fixed order: decode, rotate, crop, scale.
 * Because of that order, the crop rectangle is in rotated coordinates.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * Turns the camera's JPEG into the bitmap that is sent for translation.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Decodes the JPEG, rotates it clockwise by orientation degrees, crops it to rect (in the
     * rotated picture's pixels, clipped to the picture; a rect outside it keeps the whole picture)
     * and scales the result by scale. Returns null when the bytes do not decode.
     */
    public static Bitmap cropBitmap(byte[] jpeg, Rect rect, int orientation, float scale) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            return null;
        }
        // Skips the extra bitmap copy for 0, 360 or -360 degrees; 90 turns a 4000x3000 picture
        // into 3000x4000.
        if (orientation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // The rect is copied because intersect changes the rect it is called on, which would alter
        // the caller's rect.
        Rect crop = new Rect(rect);
        if (crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            bitmap = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
        }
        // max(1, ...) keeps a very small scale from giving a zero size, which createScaledBitmap
        // does not accept.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
