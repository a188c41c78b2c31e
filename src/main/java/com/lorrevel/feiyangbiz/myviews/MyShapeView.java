/*
 * Draws one filled shape, centred in the view and sized to its shorter side, and switches between
 * circle, square and triangle on each exchange call. The shape index chooses both the drawing
 * branch in onDraw and the colour taken from COLORS.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 形状切换：exchange() 依次换成圆形、正方形、三角形
 */
public class MyShapeView extends View {

    /**
     * These values are also indexes into COLORS, so their order must match the order of the
     * colours.
     */
    private static final int CIRCLE = 0, SQUARE = 1, TRIANGLE = 2;
    private static final int[] COLORS = {Color.rgb(0xF0, 0x2D, 0x31), Color.rgb(0x3C, 0x8C, 0xE7),
            Color.rgb(0xFF, 0xB3, 0x00)};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int shape = CIRCLE;

    public MyShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void exchange() {
        // Cycles 0 → 1 → 2 → 0; invalidate schedules onDraw so the new shape is shown.
        shape = (shape + 1) % 3;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 200×100 view size is 100, so the circle has radius 50 and the square is 100×100,
        // both centred at (100, 50).
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(COLORS[shape]);
        if (shape == CIRCLE) {
            canvas.drawCircle(cx, cy, size / 2, paint);
        } else if (shape == SQUARE) {
            canvas.drawRect(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2, paint);
        } else {
            // One Path is reused across draws, and reset clears the previous triangle; the apex
            // sits at top centre and the base runs along the bottom of the square area.
            path.reset();
            path.moveTo(cx, cy - size / 2);
            path.lineTo(cx + size / 2, cy + size / 2);
            path.lineTo(cx - size / 2, cy + size / 2);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
