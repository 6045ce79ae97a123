/*
 * A SurfaceView that, once given a camera preview size, sizes itself to the preview's aspect
 * ratio. The width stays as measured and the height becomes width times the
 * long-side-to-short-side ratio. Both are then scaled up together when that height is shorter than
 * the target view height. Without a preview size it measures like a plain SurfaceView.
 */
package com.ai.yzhf.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class FitTextureView extends SurfaceView {
    private Camera.Size previewSize;
    private float measureWidth;
    private float measureHeight;
    private int viewHeight;

    public FitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureHeight = getMeasuredHeight();
        measureWidth = getMeasuredWidth();
        if (previewSize != null) {
            int width = previewSize.width;
            int height = previewSize.height;
            float ratio = 1.0f;
            // Dividing the larger side by the smaller keeps the ratio at least 1, whether the
            // camera reports the size as landscape or portrait.
            if(width > height) {
                ratio = (width * 1.0f) / (height*1.0f);
            } else {
                ratio = (height * 1.0f) / (width*1.0f);
            }
            measureHeight = measureWidth * ratio;
            // scale up so the preview covers the full view height
            if(measureHeight < viewHeight) {
                // Example: a measured width of 1080 and a 1920x1080 preview give height 1920. With
                // viewHeight 2160, r is 1.125, so the view becomes 1215 by 2160 and can be wider
                // than its parent.
                float r = viewHeight*1.0f / measureHeight;
                measureHeight *= r ;
                measureWidth = (int)(measureWidth *r);
            }
            setMeasuredDimension((int) measureWidth, (int) measureHeight);
        }
    }

    public float getMeasureW() {
        return measureWidth;
    }

    public float getMeasureH() {
        return measureHeight;
    }

    /**
     * requestLayout makes onMeasure run again with the new preview size and target height.
     */
    public void setPreviewSize(Camera.Size previewSize, int viewHeight) {
        this.previewSize = previewSize;
        this.viewHeight = viewHeight;
        requestLayout();
    }
}
