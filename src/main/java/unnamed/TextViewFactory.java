/*
 * Builds standalone AppCompatTextView instances sized to a region rect, so their auto-sized text
 * can be drawn at that rect. The view is measured and laid out by hand here because no parent lays
 * it out.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.View;

/**
 * Makes the text views that OcrTranslator draws over the text regions.
 */
public final class TextViewFactory {

    private TextViewFactory() {
    }

    /**
     * Returns a view holding the text, measured and laid out to the rect's size, with its text
     * size shrunk (auto-size, 1 px steps, at most the rect's height) until the text fits.
     */
    public static AppCompatTextView createTextView(String text, Rect rect, int padding) {
        AppCompatTextView textView = new AppCompatTextView(ResultFactory.getAppContext());
        textView.setText(text);
        // The padding lies inside the rect, so the auto-sized text must fit the rect less twice
        // the padding on each axis.
        textView.setPadding(padding, padding, padding, padding);
        textView.setIncludeFontPadding(false);
        // The largest size must be above the smallest one (1 px).
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 1,
                Math.max(rect.height(), 2), 1, TypedValue.COMPLEX_UNIT_PX);
        // EXACTLY specs force the view to the rect's size whatever the text's length.
        textView.measure(View.MeasureSpec.makeMeasureSpec(rect.width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rect.height(), View.MeasureSpec.EXACTLY));
        // Auto-size picks the text size during layout.
        textView.layout(0, 0, rect.width(), rect.height());
        return textView;
    }
}
