/*
 * Makes md5 hashes of a file's bytes or of a string's UTF-8 bytes, both through one helper that
 * writes lowercase hex.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The picture API's hash: md5 as 32 lowercase hex digits.
 */
public final class Signatures {

    private Signatures() {
    }

    /**
     * Hashes the file's bytes. An unreadable file throws.
     */
    public static String hashFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // Sized to the file's length so the buffer rarely grows while reading; the whole file
            // is held in memory before it is hashed.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return hashBytes(bytes.toByteArray());
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers declare nothing but must expect a
            // RuntimeException.
            throw new RuntimeException("Cannot read " + file, e);
        }
    }

    /**
     * Hashes the string's UTF-8 bytes.
     */
    public static String hashString(String text) {
        return hashBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String hashBytes(byte[] bytes) {
        // The API wants lowercase digits.
        return CryptoUtils.md5Hex(bytes, false);
    }
}
