/*
 * RecyclerView divider of at least one pixel in a fixed colour. getItemOffsets reserves a strip of
 * that thickness below each item in a vertical list, or to its right otherwise. onDraw fills that
 * same strip next to each visible child, so the two methods must share the orientation test and
 * the size.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.myutils.DensityUtil;

/**
 * 列表分割线：orientation 1 为竖直列表（行间横线），0 为水平列表（列间竖线）
 */
public class MyDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public MyDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // If the half-dp conversion yields 0, the size is raised to 1 pixel so the divider stays
        // visible.
        this.size = Math.max(1, DensityUtil.dip2px(context, 0.5f));
        paint.setColor(ContextCompat.getColor(context, R.color.colorGrayD));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any value other than 1 is treated as horizontal.
        if (orientation == 1) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 1) {
                // Spans the list between its horizontal padding just under the child, inside the
                // space reserved above; the last visible child gets a line too.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(),
                        child.getRight() + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
