/*
 * Alternates dividers by parity: even positions get a 15-wide left line and a 4-wide right line,
 * odd positions the mirror image, and both get a 15-wide bottom line.
 */
package com.lorrevel.feiyangbiz.myutils;

import android.content.Context;

import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

public class MyTranItemDecoration extends Y_DividerItemDecoration {

    public MyTranItemDecoration(Context context) {
        super(context);
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider = null;
        if (itemPosition % 2 == 0) {
            // 0xf2f2f2 has a zero alpha byte, so these lines are fully transparent and show only
            // as gaps.
            divider = new Y_DividerBuilder()
                    .setRightSideLine(true, 0xf2f2f2,4 , 0, 0)
                    .setLeftSideLine(true, 0xf2f2f2,15 , 0, 0)
                    .setBottomSideLine(true, 0xf2f2f2,15 , 0, 0)
                    .create();
        } else if(itemPosition % 2 == 1){
            divider = new Y_DividerBuilder()
                    .setLeftSideLine(true, 0xf2f2f2,4 , 0, 0)
                    .setRightSideLine(true, 0xf2f2f2,15 , 0, 0)
                    .setBottomSideLine(true, 0xf2f2f2,15 , 0, 0)
                    .create();
        }
        return divider;
    }
}
