/*
 * Binds each CounselorBean into the given layout, setting the type, name and phone text and
 * loading its image with Glide. The phone text view is registered as a child click target, so taps
 * on it reach the adapter's item-child click listener rather than only the row click.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.CounselorBean;

import java.util.List;

public class CounselorAdapter extends BaseQuickAdapter<CounselorBean,BaseViewHolder> {
    public CounselorAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CounselorBean item) {
        helper.setText(R.id.tv_type_item_counselor_show,item.getType());
        helper.setText(R.id.tv_name_item_counselor_show,item.getName());
        helper.setText(R.id.tv_phone_item_counselor_show,item.getPhone()).addOnClickListener(R.id.tv_phone_item_counselor_show);
        Glide.with(mContext).load(item.getImage()).into((ImageView)helper.getView(R.id.img_item_counselor_show));
    }
}
