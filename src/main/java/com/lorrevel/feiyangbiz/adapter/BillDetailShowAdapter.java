/*
 * Renders one payment record per row: payer alias, paid, original and discount amounts, fee, the
 * merchant's net amount, trade number, coupon, cashier and change time. Text fields that are
 * missing get a fixed name, "--" or an empty string, so a recycled row never keeps the text of the
 * row it showed before.
 */
package com.lorrevel.feiyangbiz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.BillDetailShowBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class BillDetailShowAdapter extends BaseQuickAdapter<BillDetailShowBean, BaseViewHolder> {

    public BillDetailShowAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillDetailShowBean item) {
        // Only null triggers the fixed fallback name; an empty alias is shown as an empty label.
        if(item.getAlias()!=null){
            helper.setText(R.id.txt_itemBillDetails_name, item.getAlias()+"");
        }else {
            helper.setText(R.id.txt_itemBillDetails_name, "飞羊开店宝");
        }
        helper.setText(R.id.count_itemBillDetails_money, item.getRealPayment()+"元");
        helper.setText(R.id.money_itemBillDetails_money, item.getPayment()+"元");
        helper.setText(R.id.coupon_itemBillDetails_money, item.getDiscountsAmount()+"元");
        helper.setText(R.id.fee_itemBillDetails_money, item.getFee()+"元");
        helper.setText(R.id.realGet_itemBillDetails_money, item.getUserMoney()+"元");
        // Null and empty trade numbers both show "--"; the same null-or-empty test guards the
        // coupon name and the cashier below.
        if(item.getTradeNo()!=null && item.getTradeNo().length()>0){
            helper.setText(R.id.txt_itemBillDetails_no, item.getTradeNo()+"");
        }else {
            helper.setText(R.id.txt_itemBillDetails_no, "--");
        }
        if(item.getCouponName()!=null && item.getCouponName().length()>0){
            helper.setText(R.id.txt_itemBillDetails_couponName, item.getCouponName()+"");
        }else {
            // An empty string is set instead of skipping the call, which clears any coupon text
            // left on a recycled row.
            helper.setText(R.id.txt_itemBillDetails_couponName, "");
        }
        if(item.getEmployeeName()!=null && item.getEmployeeName().length()>0){
            helper.setText(R.id.teller_itemBillDetails_teller, item.getEmployeeName());
        }else {
            helper.setText(R.id.teller_itemBillDetails_teller, "--");
        }
        // SimpleDateFormat.format accepts a Date or a Number of epoch milliseconds, so the change
        // time must be one of those; a new formatter is built on every bind.
        SimpleDateFormat time = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        String holdTime = time.format(item.getChangeTime());
        helper.setText(R.id.txt_itemBillDetails_time, holdTime+"");

    }
}
