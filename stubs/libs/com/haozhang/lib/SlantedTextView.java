// Stand-in for SlantedTextView (com.haozhang.lib): a View that draws a slanted band across its top
// left corner in the band colour (grey unless set) with its text along the band (white unless set).
package com.haozhang.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class SlantedTextView extends View {

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path band = new Path();
    private String text = "";

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bandPaint.setColor(0xFF999999);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public SlantedTextView setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
        return this;
    }

    public SlantedTextView setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
        return this;
    }

    public SlantedTextView setSlantedBackgroundColor(int color) {
        bandPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // the band lies between the corner's diagonal and a parallel line nearer the corner
        float inner = size * 0.5f;
        band.reset();
        band.moveTo(inner, 0);
        band.lineTo(size, 0);
        band.lineTo(0, size);
        band.lineTo(0, inner);
        band.close();
        canvas.drawPath(band, bandPaint);

        float bandWidth = (size - inner) * 0.7071f;
        textPaint.setTextSize(Math.min(bandWidth * 0.6f, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())));
        float middle = (inner + size) / 4;
        canvas.save();
        canvas.rotate(-45, middle, middle);
        canvas.drawText(text, middle, middle - (textPaint.ascent() + textPaint.descent()) / 2,
                textPaint);
        canvas.restore();
    }
}
