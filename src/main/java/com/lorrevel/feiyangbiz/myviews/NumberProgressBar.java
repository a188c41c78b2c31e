/*
 * Draws a thin horizontal bar split by an "N%" label: a reached segment, then the label, then an
 * unreached segment, with the label sliding right as progress grows. The constructor fixes the
 * colours and a 12dp text size. onMeasure sizes the height to one line of text, and setProgress
 * clamps the value before repainting.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lorrevel.feiyangbiz.R;

/**
 * 带百分比数字的进度条：已达部分、数字、未达部分
 */
public class NumberProgressBar extends View {

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(ContextCompat.getColor(context, R.color.red_theme));
        unreachedPaint.setColor(ContextCompat.getColor(context, R.color.colorGrayD));
        textPaint.setColor(ContextCompat.getColor(context, R.color.red_theme));
        textPaint.setTextSize(12 * density);
    }

    /**
     * 进度 0–100，超出时按边界显示
     */
    public void setProgress(int progress) {
        // Out-of-range values are clamped, for example 130 becomes 100, so onDraw's ratio stays
        // between 0 and 1.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is one line of text plus vertical padding; resolveSize lets an exact or
        // smaller parent size override it.
        int height = (int) (textPaint.getFontSpacing() + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        float barHeight = getResources().getDisplayMetrics().density * 2;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float gap = barHeight * 2;
        // Only the width left after the label and its two gaps is scaled by progress, so at 100
        // the label ends at the right edge. Example: width 300, no padding, density 2 and a label
        // 30px wide give a gap of 8, and at 50% textStart is (300-30-16)/2 = 127.
        float textStart = left + (right - left - bounds.width() - gap * 2) * progress / 100f;
        // At 0 the reached segment would have no width, so it is not drawn.
        if (progress > 0) {
            canvas.drawRect(left, centerY - barHeight / 2, textStart, centerY + barHeight / 2, reachedPaint);
        }
        canvas.drawText(text, textStart + gap, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        // In the example the unreached bar starts at 127+16+30 = 173. At 100% it would start at
        // right, so it is skipped.
        float unreachedStart = textStart + gap * 2 + bounds.width();
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
