/*
 * Loads an image file into a Bitmap as an RxJava Observable, decoding off the main thread and
 * optionally sampling it down toward the screen size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

/**
 * Loads a picked image file as a Bitmap.
 */
public final class ImageCapture {

    private ImageCapture() {
    }

    /**
     * Decodes the image whose path is in config.path on the io scheduler and delivers it on the
     * main thread; an image that cannot be decoded ends in onError. With fitScreen, a large image is
     * sampled down (by powers of two) while it stays at least the screen's size.
     */
    public static Observable<Bitmap> capture(CaptureConfig config, boolean fitScreen) {
        // fromCallable waits for a subscriber before it decodes, and an IOException thrown by
        // decode reaches that subscriber as onError.
        return Observable.fromCallable(() -> decode(config.path, fitScreen))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static Bitmap decode(String path, boolean fitScreen) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (fitScreen) {
            // This first pass reads only the dimensions into outWidth and outHeight and allocates
            // no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            Context context = BaseApplication.getInstance();
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int screenHeight = ScreenUtils.getScreenHeight(context);
            int sample = 1;
            // Doubles the sample while one more halving still leaves both sides at least the
            // screen's size. For a 4320x7680 image on a 1080x1920 screen: 2160x3840 passes (2),
            // 1080x1920 passes (4), 540x960 fails, so the sample is 4.
            while (options.outWidth / (sample * 2) >= screenWidth
                    && options.outHeight / (sample * 2) >= screenHeight) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            // Must be reset, or the second decodeFile would again read only the bounds and return
            // null, which ends in the IOException.
            options.inJustDecodeBounds = false;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode image: " + path);
        }
        return bitmap;
    }
}
