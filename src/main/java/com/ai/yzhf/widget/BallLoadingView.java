/*
 * Draws a row of solid circles that bounce up and fade in a staggered wave, repeating with a pause
 * until stopped. The constructor builds the circles from attributes. startAnimation builds one
 * AnimatorSet for all circles and restarts it from an end listener through a posted Runnable.
 * stopAnimation, also called on detach, tears that loop down.
 */
package com.ai.yzhf.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.ai.yzhf.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScreenUtils;

public class BallLoadingView extends LinearLayout {
    private final int ballColor;
    private final int ballCount;

    private List<SolidCircleView> circleViews = new ArrayList<>();
    private final int ballSize;

    private AnimatorSet animatorSet;

    public BallLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getResources().obtainAttributes(attrs, R.styleable.BallLoadingView);
        // Attributes are read by index: 0 is the colour, 1 is the count (default 4) and 2 is the
        // radius (default 3dp).
        ballColor = a.getColor(0,Color.parseColor("#FF2C80E2"));
        ballCount = a.getInt(1,4);
        ballSize = (int)a.getDimension(2, ScreenUtils.dp2px(getContext(),3.0F));
        a.recycle();
        setOrientation(HORIZONTAL);
        for(int i=0;i < ballCount;i++) {
            final SolidCircleView circleView = new SolidCircleView(context, attrs);
            circleView.setBgColor(ballColor);
            // Each circle is twice ballSize across, and every circle after the first is spaced
            // from the previous one by the same amount.
            LayoutParams params = new LayoutParams(2 * ballSize,2 *ballSize);
            if(i > 0){
                params.leftMargin = 2 * ballSize;
            }
            addView(circleView,i,params);
            circleViews.add(circleView);
        }
    }


    public void startAnimation() {
        // A non-null set means the loop is already running, so repeated calls do nothing.
        if(animatorSet ==null) {
            animatorSet = new AnimatorSet();
            int delayed = 10;
            for (SolidCircleView circleView : circleViews) {
                // Rises by three times ballSize and comes back, played together with the alpha dip
                // below.
                ObjectAnimator translationY = ObjectAnimator.ofFloat(circleView, "translationY", 0,-3* ballSize,0);
                translationY.setInterpolator(new AccelerateDecelerateInterpolator());
                translationY.setStartDelay(delayed);
                translationY.setDuration(170);

                ObjectAnimator alpha = ObjectAnimator.ofFloat(circleView, "alpha", 1f,0.3f,1f);
                alpha.setStartDelay(delayed);
                alpha.setDuration(170);
                // Each circle starts 85 ms after the previous one. With four circles the delays
                // are 10, 95, 180 and 265 ms, so one pass ends after 435 ms.
                delayed+=85;

                animatorSet.playTogether(translationY,alpha);
            }
            animatorSet.start();
            // Each end of a pass schedules the next start 200 ms later, which is what makes the
            // animation loop.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    postDelayed(startAnimationTask,200);
                }
            });
        }
    }
    public void stopAnimation() {
        if(animatorSet != null) {
            // When the set is running, end() calls onAnimationEnd, which posts startAnimationTask.
            // Removing callbacks afterwards cancels that post, and the null set turns any later
            // run of the task into a no-op.
            animatorSet.end();
            removeCallbacks(startAnimationTask);
            animatorSet = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    Runnable startAnimationTask = new Runnable() {
        @Override
        public void run() {
            if(animatorSet != null) {
                animatorSet.start();
            }
        }
    };
}
