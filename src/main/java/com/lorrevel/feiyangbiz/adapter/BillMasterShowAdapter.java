/*
 * Shows a per-payee collection summary card with an alias-based title, total money, deal count and
 * an avatar loaded with Glide. The settings and today's-details labels are registered as child
 * click targets, so the screen that owns the adapter handles those taps through BaseQuickAdapter's
 * item child click listener.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.BillMasterBean;

import java.util.List;

public class BillMasterShowAdapter extends BaseQuickAdapter<BillMasterBean, BaseViewHolder> {

    public BillMasterShowAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillMasterBean item) {
        // A null alias falls back to a fixed title; an empty alias yields just the suffix text.
        if(item.getAlias()!=null){
            helper.setText(R.id.txt_alias_billOtherDetails_show, item.getAlias()+"的收款详情");
        }else {
            helper.setText(R.id.txt_alias_billOtherDetails_show, "飞羊网专属用户的收款详情");
        }
        helper.setText(R.id.txt_money_billOtherDetails_show, item.getTotalMoney()+"");
        helper.setText(R.id.txt_times_billOtherDetails_show, item.getTotalDeal()+"笔");
        // addOnClickListener only marks the view id; nothing reacts unless an item child click
        // listener is set on the adapter.
        helper.setText(R.id.txt_set_billOtherDetails_show, "设置")
                .addOnClickListener(R.id.txt_set_billOtherDetails_show);
        helper.setText(R.id.txt_today_billOtherDetails_show, "今日明细")
                .addOnClickListener(R.id.txt_today_billOtherDetails_show);
        // mContext comes from BaseQuickAdapter; Glide loads the head image URL asynchronously into
        // the row's ImageView.
        Glide.with(mContext).load(item.getHeadImgurl()).into((ImageView)helper.getView(R.id.img_billOtherDetails_show));
    }
}
