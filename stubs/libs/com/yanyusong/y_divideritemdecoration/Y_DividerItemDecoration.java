// Stand-in for Y_DividerItemDecoration (com.yanyusong.y_divideritemdecoration): a RecyclerView
// decoration that asks getDivider(position) for each item, leaves room for its lines beside the
// item and draws them in their colours (a null divider means no lines).
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Y_DividerItemDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
    }

    public abstract Y_Divider getDivider(int itemPosition);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        Y_Divider divider = dividerOf(view);
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(px(divider.left), px(divider.top), px(divider.right), px(divider.bottom));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Y_Divider divider = dividerOf(child);
            if (divider == null) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin + Math.round(child.getTranslationX());
            int top = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
            int right = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            int bottom = child.getBottom() + params.bottomMargin
                    + Math.round(child.getTranslationY());
            int topWidth = px(divider.top);
            int bottomWidth = px(divider.bottom);
            // side lines run past the item's ends to fill the corners with the top and bottom lines
            if (divider.left != null) {
                draw(c, divider.left, left - px(divider.left),
                        top - topWidth + dp(divider.left.startPaddingDp), left,
                        bottom + bottomWidth - dp(divider.left.endPaddingDp));
            }
            if (divider.right != null) {
                draw(c, divider.right, right, top - topWidth + dp(divider.right.startPaddingDp),
                        right + px(divider.right),
                        bottom + bottomWidth - dp(divider.right.endPaddingDp));
            }
            if (divider.top != null) {
                draw(c, divider.top, left + dp(divider.top.startPaddingDp), top - topWidth,
                        right - dp(divider.top.endPaddingDp), top);
            }
            if (divider.bottom != null) {
                draw(c, divider.bottom, left + dp(divider.bottom.startPaddingDp), bottom,
                        right - dp(divider.bottom.endPaddingDp), bottom + bottomWidth);
            }
        }
    }

    private Y_Divider dividerOf(View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDivider(params.getViewLayoutPosition());
    }

    private void draw(Canvas c, Y_Divider.SideLine line, int left, int top, int right, int bottom) {
        if (right > left && bottom > top) {
            paint.setColor(line.color);
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    private int px(Y_Divider.SideLine line) {
        return line == null ? 0 : dp(line.widthDp);
    }

    private int dp(float dp) {
        return Math.round(dp * density);
    }
}
