/*
 * Supplies a divider for each RecyclerView position through the divider library, which calls
 * getDivider per item. Position 0 gets white right and bottom lines. Positions 1 and 2 get
 * light-grey lines with a 10-wide bottom line. Every other position gets 1-wide grey lines on its
 * left, right and bottom.
 */
package com.lorrevel.feiyangbiz.myutils;

import android.content.Context;
import android.graphics.Color;

import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

public class MainItemDecoration extends Y_DividerItemDecoration {

    public MainItemDecoration(Context context) {
        super(context);
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider = null;
        if (itemPosition == 0){
            divider = new Y_DividerBuilder()
                .setRightSideLine(true, Color.WHITE, 0, 0, 0)
                .setBottomSideLine(true, Color.WHITE, 10, 0, 0)
                .create();
        }else if (itemPosition == 1){
            // Positions 1 and 2 differ only in their side line: 1 draws on its right and 2 on its
            // left, and both also draw a top line.
            divider = new Y_DividerBuilder()
                    .setTopSideLine(true, 0xfff0f0f0, 1, 0, 0)
                    .setRightSideLine(true, 0xfff0f0f0, 1, 0, 0)
                    .setBottomSideLine(true, 0xfff0f0f0, 10, 0, 0)
                    .create();
        }else if(itemPosition == 2) {
            divider = new Y_DividerBuilder()
                    .setTopSideLine(true, 0xfff0f0f0, 1, 0, 0)
                    .setLeftSideLine(true, 0xfff0f0f0, 1, 0, 0)
                    .setBottomSideLine(true, 0xfff0f0f0, 10, 0, 0)
                    .create();
        }else {
            // Covers position 3 and above, and any other value, with no top line and a bottom line
            // only 1 wide instead of 10.
            divider = new Y_DividerBuilder()
                    .setLeftSideLine(true, 0xfff0f0f0, 1, 0, 0)
                    .setRightSideLine(true, 0xfff0f0f0, 1, 0, 0)
                    .setBottomSideLine(true, 0xfff0f0f0, 1, 0, 0)
                    .create();
        }
        return divider;
    }
}
