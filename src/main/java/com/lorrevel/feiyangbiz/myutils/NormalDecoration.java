/*
 * Gives every item the same divider, a 1-wide light-grey bottom line, built anew on each call
 * whatever the position.
 */
package com.lorrevel.feiyangbiz.myutils;

import android.content.Context;

import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

public class NormalDecoration extends Y_DividerItemDecoration {

    public NormalDecoration(Context context) {
        super(context);
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider = new Y_DividerBuilder()
                    .setBottomSideLine(true, 0xfff0f0f0, 1, 0, 0)
                .create();
        return divider;
    }
}
