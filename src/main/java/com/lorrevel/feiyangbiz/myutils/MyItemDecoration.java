/*
 * Gives RecyclerView items alternating dividers by parity. Even positions draw a right line and
 * odd positions a left line, both 5 wide in light grey, and each draws a 10-wide bottom line.
 */
package com.lorrevel.feiyangbiz.myutils;

import android.content.Context;

import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

public class MyItemDecoration extends Y_DividerItemDecoration {
    public MyItemDecoration(Context context) {
        super(context);
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider = null;
        // In Java, -1 % 2 is -1, which matches neither case, so a negative position gets null.
        switch (itemPosition % 2){
            case 0:
                divider = new Y_DividerBuilder()
                        .setRightSideLine(true, 0xfff0f0f0, 5, 0, 0)
                        .setBottomSideLine(true, 0xfff0f0f0, 10, 0, 0)
                        .create();
                break;
            case 1:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(true, 0xfff0f0f0, 5, 0, 0)
                        .setBottomSideLine(true, 0xfff0f0f0, 10, 0, 0)
                        .create();
                break;
        }
        return divider;
    }
}
