package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers for the picture upload.
 */
public final class ImageFiles {
    /** The picture API takes uploads of at most 4 MB. */
    private static final long MAX_UPLOAD_BYTES = 4 * 1024 * 1024;

    private ImageFiles() {
    }

    /**
     * Writes the bitmap to the file as a JPEG. Returns false when it could not be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean isTooLarge(File file) {
        return file.length() > MAX_UPLOAD_BYTES;
    }

    /**
     * The saved files have no extension, so the type is read from the first bytes. Anything not
     * recognised as PNG, GIF, WebP or BMP counts as JPEG.
     */
    public static String mimeType(File file) {
        byte[] head = new byte[12];
        int n;
        try (InputStream in = new FileInputStream(file)) {
            n = in.read(head);
        } catch (IOException e) {
            return "image/jpeg";
        }
        String ascii = new String(head, 0, Math.max(n, 0), StandardCharsets.ISO_8859_1);
        if (ascii.startsWith("\u0089PNG")) {
            return "image/png";
        } else if (ascii.startsWith("GIF8")) {
            return "image/gif";
        } else if (ascii.startsWith("RIFF") && ascii.startsWith("WEBP", 8)) {
            return "image/webp";
        } else if (ascii.startsWith("BM")) {
            return "image/bmp";
        }
        return "image/jpeg";
    }
}
