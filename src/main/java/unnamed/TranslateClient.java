package unnamed;

import android.graphics.Bitmap;

/**
 * A picture translation client, as made by TranslatorFactory.create and kept by MyApplication.
 */
public abstract class TranslateClient {

    /**
     * Translates the text in the bitmap from one language code to another. Failures come back as
     * a result with a nonzero error code.
     */
    public abstract TranslateResult translateBitmap(String from, String to, Bitmap bitmap);
}
