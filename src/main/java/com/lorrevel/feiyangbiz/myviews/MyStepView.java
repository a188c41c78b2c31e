/*
 * Draws a 270° grey track with a red arc over it whose sweep is currentStep/maxStep of the track,
 * and writes currentStep in the centre. Each setter stores its value and invalidates, so onDraw
 * repaints with the latest pair.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆弧进度：灰色底弧上按 当前步数/最大步数 画红色弧，中间写当前步数
 */
public class MyStepView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxStep;
    private int currentStep;

    public MyStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxStep(int maxStep) {
        this.maxStep = maxStep;
        invalidate();
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is 8dp in pixels, and the oval is inset by that amount on every side so the
        // stroked arc is not clipped at the view edge.
        float stroke = getResources().getDisplayMetrics().density * 8;
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
                (getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        // Angles run clockwise from 3 o'clock, so starting at 135° and sweeping 270° leaves the
        // open gap at the bottom.
        canvas.drawArc(oval, 135, 270, false, paint);
        // When maxStep is 0 or negative the red arc is skipped, which avoids a division by zero.
        // Example: 3000 of 6000 gives a 135° sweep, and values above maxStep are capped at the
        // full 270°.
        if (maxStep > 0) {
            paint.setColor(Color.rgb(0xF0, 0x2D, 0x31));
            canvas.drawArc(oval, 135, 270f * Math.min(currentStep, maxStep) / maxStep, false, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0x33, 0x33, 0x33));
        paint.setTextSize(size / 6);
        paint.setTextAlign(Paint.Align.CENTER);
        // Subtracting half of ascent+descent moves the baseline so the glyphs are centred
        // vertically on the view.
        canvas.drawText(String.valueOf(currentStep), getWidth() / 2f,
                getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
