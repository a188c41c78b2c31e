/*
 * Horizontal strip painted with a left-to-right gradient through the eight COLORS, reporting the
 * colour under the finger while it is pressed and dragged. onSizeChanged rebuilds the gradient to
 * span the current width, and onDraw fills the view with it. onTouchEvent forwards down, move, and
 * up or cancel to the listener, and colorAt computes each colour from the same evenly spaced stops
 * instead of reading pixels.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 横向色条：按下并滑动时取手指所在处的颜色
 */
public class ColorPickerView extends View {

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.WHITE};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorPickerChangeListener listener;

    public interface OnColorPickerChangeListener {
        void onColorChanged(ColorPickerView colorPicker, int color);

        void onStartTrackingTouch(ColorPickerView colorPicker);

        void onStopTrackingTouch(ColorPickerView colorPicker);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Null positions spread the colours evenly, the same spacing colorAt assumes; until the
        // first size change the paint has no shader.
        paint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even without a listener, so they do not fall through to views
        // behind.
        if (listener == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onStartTrackingTouch(this);
                listener.onColorChanged(this, colorAt(event.getX()));
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onColorChanged(this, colorAt(event.getX()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onStopTrackingTouch(this);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 色条上 x 处的颜色（相邻两色之间线性插值）
     */
    private int colorAt(float x) {
        // Clamps x to the strip and scales it to the seven segments between colours; Math.max(1,
        // ...) avoids dividing by zero before layout.
        float pos = Math.max(0, Math.min(1, x / Math.max(1, getWidth()))) * (COLORS.length - 1);
        // At the right edge pos is 7, so i is capped at 6 and f becomes 1, giving exactly WHITE.
        int i = Math.min((int) pos, COLORS.length - 2);
        float f = pos - i;
        int a = COLORS[i];
        int b = COLORS[i + 1];
        // Example: with width 700, x 350 gives pos 3.5, i 3 (GREEN) and f 0.5 toward CYAN, so the
        // result is rgb(0, 255, 127).
        return Color.rgb((int) (Color.red(a) + (Color.red(b) - Color.red(a)) * f),
                (int) (Color.green(a) + (Color.green(b) - Color.green(a)) * f),
                (int) (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * f));
    }
}
