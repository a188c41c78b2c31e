/*
 * ImageView that derives one side from the other using a height-to-width ratio, read from the
 * MyImageView styleable with a default of 0. Exactly one dimension must be exact.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.lorrevel.feiyangbiz.R;

/**
 * Describe:可设置宽高比的imageView
 */

public class MyImageView extends AppCompatImageView {
    private float ratio;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MyImageView);
        // Index 0 is the first attribute in R.styleable.MyImageView; if it is absent the ratio is
        // 0, which makes onMeasure throw.
        ratio = attributes.getFloat(0, 0);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio !=0) {
            // With an exact width of 300 and a ratio of 0.5, the height is (int)(150 + 0.5) = 150;
            // adding 0.5 rounds to the nearest pixel.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((widthSize * ratio) + 0.5f), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && ratio != 0) {
            // With an exact height of 200 and a ratio of 0.5, the width is (int)(400 + 0.5) = 400.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((heightSize / ratio) + 0.5f), MeasureSpec.EXACTLY);
        } else {
            // Reached when both sides or neither side is exact, or when the ratio is 0, so the
            // measure pass throws.
            throw new RuntimeException("无法设定宽高比");
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Applies only on the next measure pass; nothing here asks for a new layout.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
