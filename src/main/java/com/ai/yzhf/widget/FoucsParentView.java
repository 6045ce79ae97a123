/*
 * Turns a single-finger tap into a camera focus request at that point and shows an animated focus
 * ring there until the camera reports that focusing ended. The CameraManager must be supplied
 * through setCameraManager; until then, taps are consumed but do nothing. The focus callback may
 * arrive off the main thread, so hiding the ring is posted to the main handler.
 */
package com.ai.yzhf.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.CameraManager;
import unnamed.FocusCallback;
import unnamed.HandlerUtils;

public class FoucsParentView extends FrameLayout {
    /**
     * 对焦操作控制层
     */
    CameraManager cameraManager = null;
    private final FoucsView focusView;

    public FoucsParentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        focusView = new FoucsView(context);
        focusView.setVisibility(View.INVISIBLE);
        addView(focusView);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, so this layer keeps receiving the gesture and views
        // beneath it do not get the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (event.getPointerCount() == 1) {
                focusAt(event.getX(), event.getY());
            }
        }
        return true;
    }

    private void focusAt(final float x, final float y) {
        if(cameraManager != null) {
            showFocusAnimation(x,y);
            cameraManager.focusAt(x, y, new FocusCallback() {
                @Override
                public void focusEnd() {
                    HandlerUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            focusView.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            },getContext().getApplicationContext());
        }

    }


    /**
     * Centres the ring on the tap, clamped so it stays fully inside horizontally and does not go
     * above the top edge; the bottom edge is not clamped. The y check uses the ring's width, which
     * equals its height because FoucsView is square. With a 270-pixel ring and a tap at x=50,
     * focusX becomes 135 and the ring's left edge lands at 0.
     */
    public boolean showFocusAnimation(float x, float y) {
        focusView.setVisibility(VISIBLE);
        float focusX = x;
        if (focusX < focusView.getWidth() / 2) {
            focusX = focusView.getWidth() / 2;
        }
        if (focusX > getMeasuredWidth() - focusView.getWidth() / 2) {
            focusX = getMeasuredWidth() - focusView.getWidth() / 2;
        }
        float focusY = y;
        if (focusY < focusView.getWidth() / 2) {
            focusY = focusView.getWidth() / 2;
        }
        focusView.setX(focusX - focusView.getWidth() / 2);
        focusView.setY(focusY - focusView.getHeight() / 2);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(focusView, "scaleX", 1f, 0.6f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(focusView, "scaleY", 1f, 0.6f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(focusView, "alpha", 1f, 0.4f, 1f, 0.4f, 1f, 0.4f, 1f);
        AnimatorSet set = new AnimatorSet();
        // Shrinks the ring to 0.6 of its size, then blinks its alpha three times. setDuration
        // applies to each animator, so the whole sequence takes 800 ms.
        set.play(scaleX).with(scaleY).before(alpha);
        set.setDuration(400);
        set.start();
        return true;
    }


}
