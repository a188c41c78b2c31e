/*
 * TextView that counts from 0 to a target over one second on a decelerating curve, formatting each
 * frame's float with the caller's format string. A new call cancels the running animator so that
 * only one of them writes the text, and detaching from the window cancels it too.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

/**
 * 数字滚动显示的 TextView：从 0 滚到目标值，每一帧按给定格式（如 "%1$01.2f"）显示
 */
public class CountNumberView extends TextView {

    private static final long DURATION = 1000;

    private ValueAnimator animator;

    public CountNumberView(Context context) {
        super(context);
    }

    public CountNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 动画显示 number，format 为 String.format 的格式，参数为 float
     */
    public void showNumberWithAnimation(float number, final String format) {
        if (animator != null) {
            animator.cancel();
        }
        // Negative targets count down from 0, and a target of 0 shows the formatted 0 throughout.
        animator = ValueAnimator.ofFloat(0f, number);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is passed as a Float, so the format must use a floating-point
                // conversion; "%d" would throw on the first frame.
                setText(String.format(format, (Float) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Stops frame callbacks from setting text on a view that is no longer attached.
            animator.cancel();
        }
    }
}
