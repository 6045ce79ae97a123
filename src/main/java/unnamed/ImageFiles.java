/*
 * Helpers used before a picture upload: they save a bitmap as JPEG, check that a file exists and
 * is within the upload size limit, and read a file's MIME type from its header bytes.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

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
        // try-with-resources closes the stream even when compress fails; a file that cannot be
        // opened, for example in a missing directory, gives false.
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
        // The test is strictly greater, so a file of exactly 4194304 bytes passes; a missing file
        // reports length 0 and also passes.
        return file.length() > MAX_UPLOAD_BYTES;
    }

    /**
     * The saved files have no extension, so the type is read from the first bytes; JPEG when
     * they tell nothing.
     */
    public static String mimeType(File file) {
        // The stream is buffered because guessContentTypeFromStream needs mark and reset to peek
        // at the header, and it returns null without them.
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            String type = URLConnection.guessContentTypeFromStream(in);
            return type != null ? type : "image/jpeg";
        } catch (IOException e) {
            return "image/jpeg";
        }
    }
}
