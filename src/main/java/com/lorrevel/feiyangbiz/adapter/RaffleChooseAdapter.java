/*
 * Adds no behaviour of its own: each row is built and bound by RaffleListAdapter.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;

import com.lorrevel.feiyangbiz.bean.RaffleListBean;

import java.util.List;

/**
 * 选择抽奖（文章关联）：与抽奖列表同样的行（未开奖的抽奖）
 */
public class RaffleChooseAdapter extends RaffleListAdapter {

    public RaffleChooseAdapter(Context context, List<RaffleListBean> list) {
        super(context, list);
    }
}
