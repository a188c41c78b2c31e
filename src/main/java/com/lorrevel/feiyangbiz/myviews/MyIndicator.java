/*
 * Draws a rounded grey track with an accent-coloured bar whose width and position follow a
 * horizontally scrolling RecyclerView. bindRecyclerView registers scroll and layout listeners that
 * both call update. update turns the list's scroll range, extent and offset into the ratio and
 * progress fields, and onDraw lays out the bar from those two fields.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.lorrevel.feiyangbiz.R;

/**
 * 横向列表的滚动指示条：灰色底条上一段主题色滑块，随绑定的 RecyclerView 横向滚动移动
 */
public class MyIndicator extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /** 滑块占底条的比例 */
    private float ratio = 1f;
    /** 滑块位置 0..1 */
    private float progress = 0f;

    public MyIndicator(Context context) {
        this(context, null);
    }

    public MyIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgPaint.setColor(Color.parseColor("#DDDDDD"));
        barPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void bindRecyclerView(final RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                update(rv);
            }
        });
        // Scroll callbacks alone do not cover changes of the list's bounds, such as its first
        // layout, so layout changes refresh the bar too.
        recyclerView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                update(recyclerView);
            }
        });
    }

    private void update(RecyclerView rv) {
        int range = rv.computeHorizontalScrollRange();
        int extent = rv.computeHorizontalScrollExtent();
        int offset = rv.computeHorizontalScrollOffset();
        // When everything fits, or the list has no range yet, the bar fills the track.
        if (range <= 0 || extent >= range) {
            ratio = 1f;
            progress = 0f;
        } else {
            ratio = (float) extent / range;
            // Example: range 1000, extent 250 and offset 375 give ratio 0.25 and progress 375 /
            // 750 = 0.5.
            progress = (float) offset / (range - extent);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // A radius of half the height rounds both ends into semicircles.
        float r = h / 2;
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, bgPaint);
        float barW = w * ratio;
        // With width 200 and the numbers above, the bar is 50 wide and starts at 75; progress is
        // clamped in case the offset falls outside the scrollable range.
        float left = (w - barW) * Math.max(0f, Math.min(1f, progress));
        rect.set(left, 0, left + barW, h);
        canvas.drawRoundRect(rect, r, r, barPaint);
    }
}
