/*
 * Collects the text and file parameters of one multipart request in two maps that the HTTP client
 * reads back. Subclasses supply the signing step and a MAC address. Both add methods ignore a null
 * or empty key, and a repeated key replaces the earlier value.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class RequestParams {
    private Map textParams = new HashMap();
    protected Map fileParams = new HashMap();

    protected abstract String getMacAddress();

    public final void addFile(String key, File file, String mimeType) {
        if (!TextUtils.isEmpty(key)) {
            // The part's file name is taken from file.getName().
            fileParams.put(key, new FilePart(file, mimeType, file.getName()));
        }
    }

    public final void addParam(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            textParams.put(key, value);
        }
    }

    public abstract void sign();

    public final Map getTextParams() {
        return textParams;
    }

    public final Map getFileParams() {
        return fileParams;
    }

    protected RequestParams() {
    }

}
