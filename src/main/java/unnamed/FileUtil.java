/*
 * Turns an image Uri from a picker into a local file path. It uses the file scheme's own path
 * first, then the provider's DATA column, and as a last resort a copy of the stream in the app
 * cache.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Finds a file path for a picked image.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * file: URIs give their path. content: URIs give the MediaStore DATA column when the provider
     * has one, else the stream is copied into the cache dir and that copy's path is returned.
     * Returns null for other schemes or when the copy fails.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        // An empty or missing DATA value falls through to copying the content.
        String path = queryDataColumn(context, uri);
        return TextUtils.isEmpty(path) ? copyToCache(context, uri) : path;
    }

    private static String queryDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor on every path, including the early return.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex returns -1 when the provider does not expose DATA.
                return index >= 0 ? cursor.getString(index) : null;
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // The file name comes from the current time in milliseconds, inside the app's cache
        // directory.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // When openInputStream gives null, no path is returned.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file.getPath();
        } catch (IOException e) {
            // A failed read or write gives null, and getPath passes that on, so callers must
            // handle null.
            return null;
        }
    }
}
