/*
 * Lays out visible children in rows, with each child overlapping the one before it in its row by
 * pileWidth pixels, and starts a new row when the next child would pass the right padding edge.
 * onMeasure and onLayout apply the same wrap rule to the children in index order, so the measured
 * rows match the positions given to children; GONE children are skipped in both.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevel.feiyangbiz.myutils.DensityUtil;

/**
 * 头像堆叠布局：子 View 横向排开，后一个压住前一个 pileWidth，放不下时换行
 */
public class PileLayout extends ViewGroup {
    private int pileWidth;      //相邻两个子 View 重叠的宽度
    private int verticalSpace;  //行间距

    public PileLayout(Context context) {
        this(context, null);
    }

    public PileLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The overlap and the row gap are fixed at 10dp and 4dp, converted to pixels.
        pileWidth = DensityUtil.dip2px(context, 10);
        verticalSpace = DensityUtil.dip2px(context, 4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, children never wrap and all stay in one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The first child of a row adds its full width, and each later child adds its width
            // minus the overlap. Example with 40px children, a 10px overlap and maxWidth 100: the
            // row width goes 40, 70, 100, and a fourth child would reach 130, so it starts a new
            // row.
            int step = lineWidth == 0 ? cw : cw - pileWidth;
            // The first child of a row is always placed, even if it alone is wider than maxWidth.
            if (lineWidth > 0 && lineWidth + step > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                height += lineHeight + verticalSpace;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += step;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        // The last row is never closed inside the loop, so it is added here.
        usedWidth = Math.max(usedWidth, lineWidth);
        height += lineHeight;
        // EXACTLY keeps the parent's width; otherwise the widest row plus padding is used, capped
        // by the given size under AT_MOST.
        int w = widthMode == MeasureSpec.EXACTLY ? widthSize
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            w = Math.min(w, widthSize);
        }
        setMeasuredDimension(w, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft(), top = getPaddingTop(), lineHeight = 0;
        boolean lineStart = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // This matches the step rule in onMeasure: each later child starts pileWidth to the
            // left of the previous child's right edge.
            int x = lineStart ? left : left - pileWidth;
            // A wrap resets x to the left padding and moves top down by the tallest child of the
            // finished row plus verticalSpace.
            if (!lineStart && x + cw > maxRight) {
                top += lineHeight + verticalSpace;
                lineHeight = 0;
                x = getPaddingLeft();
            }
            child.layout(x, top, x + cw, top + ch);
            left = x + cw;
            lineHeight = Math.max(lineHeight, ch);
            lineStart = false;
        }
    }
}
