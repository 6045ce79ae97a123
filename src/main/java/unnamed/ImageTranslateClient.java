/*
 * Translates images. translateFile checks the engine and the file, adds the image, the languages
 * and the signature to a fresh signed request, and runs it through the shared executor. A Bitmap
 * is first saved to a file named after the current time in the external cache directory, or in the
 * internal one when there is none. The problems checked here come back as error results, not as
 * exceptions.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public final class ImageTranslateClient extends TranslateClient {
    private File cacheDir;
    private TranslateExecutor engine;
    private String appId;
    private String appKey;

    public ImageTranslateClient(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
        // The context comes from ResultFactory, so setAppContext must run first, as
        // TranslatorFactory.create does; without it this call throws.
        Context context = ResultFactory.getAppContext();
        File cacheDir = context.getExternalCacheDir();
        this.cacheDir = cacheDir != null ? cacheDir : context.getCacheDir();
        this.engine = EngineRegistry.getDefaultEngine();
    }

    @Override
    public final TranslateResult translateBitmap(String from, String to, Bitmap bitmap) {

         if (null == bitmap || bitmap.isRecycled()) {
            // Code -1003 covers both a null Bitmap and a recycled one.
            return ResultFactory.errorResult(-1003);
        } else {
	        int code;
            File savePath = new File(this.cacheDir, "" + System.currentTimeMillis());
            if (ImageFiles.saveBitmap(bitmap, savePath)) {
                // The file is only the upload's copy, so it goes once the request has ended.
                try {
                    return this.translateFile(from, to, savePath);
                } finally {
                    savePath.delete();
                }
            } else {
                // -1005 is returned when the Bitmap could not be written to the cache file.
                code = -1005;
            }
			return ResultFactory.errorResult(code);
        }
    }

    public final TranslateResult translateFile(String from, String to, File fileToTrans) {
        // Each call builds a new request, so parameters never carry over between translations.
        RequestParams params = ResultFactory.newRequest(appId, appKey);

        if (null == engine) {
            return ResultFactory.errorResult(-1001);
        }
        if (!ImageFiles.exists(fileToTrans)) {
            return ResultFactory.errorResult(-1002);
        }
        if (ImageFiles.isTooLarge(fileToTrans)) {
            return ResultFactory.errorResult(-1004);
        }

        params.addFile("image", fileToTrans, ImageFiles.mimeType(fileToTrans));
        params.addParam("from", from);
        params.addParam("to", to);
        // sign must come last, because it hashes the image added above and then appends salt, mac,
        // cuid, timestamp and sign.
        params.sign();

        return engine.execute(params);
    }
}
