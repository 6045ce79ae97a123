/*
 * Holds a file together with the file name and MIME type used for its upload part. The constructor
 * replaces a null or empty MIME type with "application/bytes".
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;

public final class FilePart {
    private File file;
    private String fileName;
    private String mimeType;

    public final String getFileName() {
        return fileName;
    }

    public final String getMimeType() {
        return mimeType;
    }


    public final File getFile() {
        return file;
    }

    FilePart(File file, String mimeType, String fileName) {
        super();
        this.file = file;
        this.fileName = fileName;
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "application/bytes";
        }
        this.mimeType = mimeType;
    }

}
