/*
 * Binds one day or month billing summary per row of a BaseQuickAdapter list, writing each summary
 * figure into its text view with a unit suffix appended.
 */
package com.lorrevel.feiyangbiz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.BillDayListBean;

import java.util.List;

public class BillDayAndMonthAdapter extends BaseQuickAdapter<BillDayListBean, BaseViewHolder> {

    /**
     * Takes the row layout and a raw, unchecked list, which the base class keeps as the data
     * source that convert reads from.
     */
    public BillDayAndMonthAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillDayListBean item) {
        // Money figures get a yuan suffix, the deal count a per-transaction suffix and the
        // customer count a per-person suffix, while the date is shown as it comes.
        helper.setText(R.id.totalMoney_billDayMonth_item, item.getTotalMoney()+"元");
        helper.setText(R.id.totalDeal_billDayMonth_item, item.getTotalDeal()+"笔");
        helper.setText(R.id.totalCustomer_billDayMonth_item, item.getTotalCustomer()+"人");
        helper.setText(R.id.date_billDayMonth_item, item.getDate()+"");
        helper.setText(R.id.avgMoney_billDayMonth_item, item.getAvgMoney()+"元");
        helper.setText(R.id.discountMoney_billDayMonth_item, item.getDiscountsAmount()+"元");
    }
}
