/*
 * Draws a square focus marker in a 4-pixel white stroke: a circle with four short ticks pointing
 * inward from the middle of each edge. Its side is a quarter of the screen width, fixed regardless
 * of the parent's measure specs.
 */
package com.ai.yzhf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ScreenUtils;

public class FoucsView extends View {
    private final int size;
    private Paint paint;

    private int centerX;
    private int centerY;
    private int radius;


    public FoucsView(Context context) {
        this(context,null);
    }

    public FoucsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FoucsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        size = ScreenUtils.getScreenWidth(context)/4;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        centerX = (int)(size/2.0);
        centerY = (int)(size/2.0);
        // The 2-pixel inset equals half the stroke width, which keeps the stroked circle inside
        // the bounds. On a 1080-pixel-wide screen, size is 270, the centre is at 135 and the
        // radius is 133.
        radius = (int)(size/2.0) - 2;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY,radius, paint);
        // Each tick runs from 2 pixels inside an edge to size/10 from it; for size 270, that is
        // from 2 to 27.
        canvas.drawLine(2,getHeight()/2,size/10,getHeight()/2,paint);
        canvas.drawLine(getWidth() -2,getHeight()/2,getWidth() - size/10,getHeight()/2,paint);
        canvas.drawLine(getWidth()/2, 2, getWidth()/2, size/10,paint);
        canvas.drawLine(getWidth()/2,getHeight() - 2,getWidth()/2,getHeight()-size/10,paint);
    }
}
