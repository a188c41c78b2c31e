// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.PieChart): a View that draws the
// slices of its PieData clockwise from the top in their colours, a white hole with the centre
// text, the formatted values on the slices and the description in the bottom right corner.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * No touch handling here: MPAndroidChart's PieChart by default rotates when dragged and highlights
 * a tapped slice, while this view ignores taps and drags.
 */
public class PieChart extends View {

    private static final float HOLE_RATIO = 0.5f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    private PieData data;
    private Description description;
    private CharSequence centerText;
    private boolean drawCenterText = true;
    private float centerTextSizeDp = 12;
    private int centerTextColor = Color.BLACK;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text;
        invalidate();
    }

    public void setCenterTextSize(float sizeDp) {
        this.centerTextSizeDp = sizeDp;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        this.centerTextColor = color;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
        invalidate();
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float radius = Math.min(right - left, bottom - top) * 0.45f;
        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;
        if (radius <= 0) {
            return;
        }
        // With no data this stub still draws the white hole and the texts, whereas MPAndroidChart
        // draws its no-data text in place of the chart.
        if (data != null && data.getDataSet() != null) {
            drawSlices(canvas, data.getDataSet(), cx, cy, radius);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // Only the hole is drawn here; MPAndroidChart by default also draws a translucent white
        // ring out to 55% of the radius around its 50% hole.
        canvas.drawCircle(cx, cy, radius * HOLE_RATIO, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        if (drawCenterText && centerText != null) {
            paint.setColor(centerTextColor);
            paint.setTextSize(centerTextSizeDp * density);
            String[] lines = centerText.toString().split("\n");
            float lineHeight = paint.getFontSpacing();
            float y = cy - lineHeight * (lines.length - 1) / 2
                    - (paint.ascent() + paint.descent()) / 2;
            for (String line : lines) {
                canvas.drawText(line, cx, y, paint);
                y += lineHeight;
            }
        }
        if (description != null && description.getText() != null) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(8 * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), right - 5 * density, bottom - 5 * density,
                    paint);
        }
    }

    private void drawSlices(Canvas canvas, PieDataSet set, float cx, float cy, float radius) {
        List<PieEntry> entries = set.getValues();
        float total = 0;
        for (PieEntry entry : entries) {
            total += drawable(entry.getValue()) ? entry.getValue() : 0;
        }
        if (total <= 0) {
            return;
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.FILL);
        float angle = 270;
        for (int i = 0; i < entries.size(); i++) {
            float value = entries.get(i).getValue();
            if (!drawable(value)) {
                continue;
            }
            float sweep = 360 * value / total;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            if (data.isDrawValues()) {
                double middle = Math.toRadians(angle + sweep / 2);
                float r = radius * (1 + HOLE_RATIO) / 2;
                paint.setColor(Color.WHITE);
                paint.setTextSize(12 * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(data.format(value), cx + (float) (r * Math.cos(middle)),
                        cy + (float) (r * Math.sin(middle)) + paint.getTextSize() / 3, paint);
            }
            angle += sweep;
        }
    }

    private static boolean drawable(float value) {
        return value > 0 && !Float.isNaN(value) && !Float.isInfinite(value);
    }
}
