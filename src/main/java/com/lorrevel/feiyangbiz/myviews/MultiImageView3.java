/*
 * Vertical stack of horizontal rows with three image views each, rebuilt on every setList call.
 * Each image has zero width and weight 1, so the three share a row equally. Each gets a height of
 * DensityUtil.dip2px(100) and a margin of dip2px(4) on every side, and Glide loads its list entry
 * into it.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.myutils.DensityUtil;

import java.util.List;

/**
 * 多图展示：每行 3 张，setList 时按图片地址重建
 */
public class MultiImageView3 extends LinearLayout {

    private static final int COLUMNS = 3;

    public MultiImageView3(Context context) {
        this(context, null);
    }

    public MultiImageView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setList(List<String> list) {
        removeAllViews();
        // A null list leaves the view empty; an empty list does too, since no row is created.
        if (list == null) {
            return;
        }
        int size = DensityUtil.dip2px(getContext(), 100);
        int gap = DensityUtil.dip2px(getContext(), 4);
        LinearLayout row = null;
        for (int i = 0; i < list.size(); i++) {
            // Indexes 0, 3, 6 and so on start a row, so row is set before it is first used.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams lp = new LayoutParams(0, size, 1);
            lp.setMargins(gap, gap, gap, gap);
            row.addView(imageView, lp);
            Glide.with(getContext()).load(list.get(i)).into(imageView);
        }
        // 末行不足 3 张时补空位，保持每张同宽
        while (row != null && row.getChildCount() < COLUMNS) {
            // Example: five images fill one row of three and a second row of two, so one blank
            // view is added to the second row.
            row.addView(new ImageView(getContext()), new LayoutParams(0, size, 1));
        }
    }
}
