/*
 * Sends a bitmap to the app API's translate call and paints the translated text over a copy of the
 * picture. recognize builds a cold Rx pipeline: the request and the drawing run on the io
 * scheduler, and the ResultBitmap is delivered on the main thread. A non-zero error code is thrown
 * as a BaiduTranslateError and reaches the subscriber's onError. Each text region is covered by
 * either a flat grey box or a horizontal gradient sampled from its top row, then the translated
 * text is drawn over it in a contrasting colour.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;

import com.ai.yzhf.MyApplication;
import com.ai.yzhf.translate.ResultBitmap;
import com.ai.yzhf.translate.base.bean.BaiduTranslateError;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class OcrTranslator {
    Gson gson = null;
    static String TAG="Ocr";

    private OcrTranslator() {
        gson = new Gson();
    }

    /**
     * Initialised on the first getInstance call, so class loading creates the single instance
     * lazily and exactly once.
     */
    static final class Holder {
        static final OcrTranslator INSTANCE = new OcrTranslator();
    }

    public static OcrTranslator getInstance() {
        return Holder.INSTANCE;
    }


    public Observable<ResultBitmap> recognize(final Bitmap bitmap, final String srcLan, final String tarLan) {
        // The emitted value and the captured bitmap are the same object, so requestOcr receives it
        // twice.
        return Observable
                .just(bitmap)
                .subscribeOn(Schedulers.io())
                .map(b -> requestOcr(srcLan, tarLan, bitmap, b))
                .map(translateResult -> toResult(bitmap, translateResult))
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static TranslateResult requestOcr(String srcLan, String tarLan, Bitmap bitmap, Bitmap b) throws Exception {
        return MyApplication.getApi().translateBitmap(srcLan, tarLan,bitmap);
    }


    private ResultBitmap toResult(Bitmap bitmap, TranslateResult translateResult) throws Exception {
        if (translateResult.getErrorCode() != 0) {
            BaiduTranslateError be = new BaiduTranslateError();
            // The numeric code is stored as a string; for example, 52001 becomes "52001".
            be.setError_code(translateResult.getErrorCode() + "");
            be.setError_msg(translateResult.getErrorMessage());
            throw be;
        }
        return drawTranslation(translateResult, bitmap);
    }

    private ResultBitmap drawTranslation(TranslateResult translateResult, Bitmap bitmap) {
        //1.创建空白画布
        Bitmap translateBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(translateBitmap);
        //2.绘制原图
        Paint pa = new Paint();
        pa.setAntiAlias(true);
        pa.setDither(true);
        pa.setColor(Color.RED);
        pa.setStyle(Paint.Style.FILL);
        // This Paint is reused for every region box below. Each branch sets the shader, and the
        // flat branches also set the colour, before drawing.
        canvas.drawBitmap(bitmap, new Matrix(), pa);

        //3.绘制文字区域
        for (TextRegion textRegion : (List<TextRegion>) translateResult.getRegions()) {
            Rect rect = textRegion.getBounds();
            // A region without a usable rect has no place to be drawn, so it is skipped.
            if (rect == null)
                continue;
            // Negative edges are clamped because createBitmap rejects a negative x or y. Right and
            // bottom are not clamped, so a region past the image edge makes createBitmap throw and
            // gets the grey box from the catch.
            if (rect.left < 0)
                rect.left = 0;
            if (rect.top < 0)
                rect.top = 0;

            int textColor;
            try {
                Bitmap b = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
                // Five samples are needed because the gradient below has exactly five stop
                // positions, and LinearGradient throws if the two array lengths differ.
                int detectSize = 5;
                int[] colors = sampleColors(b, detectSize, rect);
                if (ColorUtil.isSimilarColors(colors)) {
                    textColor = Color.parseColor("#232323");
                    pa.setShader(null);
                    pa.setColor(Color.parseColor("#D6D7D7"));
                } else {
                    // The gradient runs along the top edge only, so colours vary from left to
                    // right and are constant vertically.
                    pa.setShader(new LinearGradient(rect.left, rect.top, rect.right, rect.top, colors, new float[]{0, 0.4f, 0.6f, 0.8f, 1.0f}, Shader.TileMode.CLAMP));
                    // The text colour is matched against the sample placed at the 0.4 stop.
                    textColor = contrastColor(colors[1]);
                }
                canvas.drawRect(rect, pa);
            } catch (Exception ex) {
                textColor = Color.parseColor("#232323");
                pa.setColor(Color.parseColor("#D6D7D7"));
                pa.setShader(null);
                canvas.drawRect(rect, pa);

            }
            //4.绘制文字
            AppCompatTextView textView = TextViewFactory.createTextView(Html.fromHtml(textRegion.getDst()).toString(), rect, 0);
            textView.setTextColor(textColor);
            canvas.save();
            // Moves the origin to the region so the view draws at its own 0,0; restore undoes this
            // before the next region.
            canvas.translate(rect.left, rect.top);
            textView.draw(canvas);
            canvas.restore();
        }

        ResultBitmap resultBitmap = new ResultBitmap();
        resultBitmap.setMsOcrResult(translateResult);
        resultBitmap.setOriginlaBitmap(bitmap);
        resultBitmap.setTranslateBitmap(translateBitmap);
        return resultBitmap;
    }


    /**
     * Samples the top row of the cropped region, so x starts at 0 and rect only supplies the
     * width. For width 100 the gap is 20, giving x = 0, 20, 40, 60, 80; a width under 5 gives gap
     * 0 and five copies of the first pixel.
     */
    private int[] sampleColors(Bitmap bitmap, int size, Rect rect) {
        int gap = rect.width() / size;
        int[] colors = new int[size];
        for (int i = 0; i < size; i++) {
            colors[i] = bitmap.getPixel(i * gap, 0);
        }
        return colors;
    }

    private int contrastColor(int color) {
        // calculateMinimumAlpha gives the lowest alpha at which the foreground reaches a 4.5:1
        // contrast over the background, or -1 if it never does. White is tried first, then black.
        int alpha = ColorUtils.calculateMinimumAlpha(Color.WHITE, color, 4.5f);
        if (alpha != -1) {
            return ColorUtils.setAlphaComponent(Color.WHITE, alpha);
        } else {
            alpha = ColorUtils.calculateMinimumAlpha(Color.BLACK, color, 4.5f);
            if (alpha != -1) {
                return ColorUtils.setAlphaComponent(Color.BLACK, alpha);
            }
        }
        return alpha != -1 ? ColorUtils.setAlphaComponent(Color.WHITE, alpha) : ColorUtils.setAlphaComponent(Color.BLACK, alpha);
    }
}
