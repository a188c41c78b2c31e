/*
 * Sizes and spaces the cards of a horizontal list so each one can be centered on screen. The card
 * width is set once when its view is created, and the margins are set on every bind, because they
 * depend on where the card sits in the list.
 */
package com.lorrevel.feiyangbiz.inter;

import android.view.View;
import android.view.ViewGroup;

import com.lorrevel.feiyangbiz.myutils.DensityUtil;
import com.lorrevel.feiyangbiz.myutils.ScreenUtils;

/**
 * 横向卡片列表的间距：卡片宽为屏宽的 85%，首尾两张留出半边空白，使每张都能停在屏幕中间
 */
public class CardAdapterHelper {

    private static final float CARD_RATE = 0.85f;
    //卡片之间的间距（dp）
    private static final int PAGE_PADDING = 6;

    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // The width is an integer share of the screen. On a 1080 px screen a card is (int) (1080 *
        // 0.85) = 918 px wide.
        lp.width = (int) (ScreenUtils.getScreenWidth(parent.getContext()) * CARD_RATE);
        itemView.setLayoutParams(lp);
    }

    public void onBindViewHolder(View itemView, int position, int itemCount) {
        int screenWidth = ScreenUtils.getScreenWidth(itemView.getContext());
        // The side gap matches the width math above: (1080 - 918) / 2 = 81, so 81 + 918 + 81 fills
        // the screen exactly. A one-item list gets 81 on both sides.
        int side = (screenWidth - (int) (screenWidth * CARD_RATE)) / 2;
        int padding = DensityUtil.dip2px(itemView.getContext(), PAGE_PADDING);
        int left = position == 0 ? side : padding;
        int right = position == itemCount - 1 ? side : padding;
        // This cast requires the item's layout params to be margin params, as list layout params
        // are.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        lp.setMargins(left, 0, right, 0);
        itemView.setLayoutParams(lp);
    }
}
