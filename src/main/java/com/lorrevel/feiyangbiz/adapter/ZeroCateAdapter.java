/*
 * Adds nothing to ProCateChooseAdapter; it only gives the same category rows another type name.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;

import com.lorrevel.feiyangbiz.bean.KindBean;

import java.util.List;

/**
 * 零元购发布的分类列表：与底部弹框里的分类列表相同
 */
public class ZeroCateAdapter extends ProCateChooseAdapter {

    public ZeroCateAdapter(Context context, List<KindBean> list) {
        super(context, list);
    }
}
