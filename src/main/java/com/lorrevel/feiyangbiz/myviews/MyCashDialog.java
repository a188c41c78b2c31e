/*
 * Withdrawal confirmation dialog that shows an amount and a fee, each as ￥ followed by
 * DoubleFormatInt output. Its sure text and close image forward taps to optional listeners. Values
 * come through setData but reach the views only in onCreate, which runs on the first show, so
 * setData must come first, and later calls do not refresh the text. Outside touches are ignored,
 * and neither tap dismisses the dialog.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.myutils.DoubleFormatInt;

/**
 * 我要提现的弹框
 */

public class MyCashDialog extends AlertDialog {
    private TextView tvSure;//确定按钮
    private ImageView imgClose;//关闭
    private TextView tvMoney;//金额
    private TextView tvFee;//手续费
    /**
     * Boxed and null until setData runs; they are unboxed when passed to formatDouble in initView.
     */
    private Double money;
    private Double fee;
    private OnSureOnclickListener onSureOnclickListener;
    private OnCloseOnclickListener onCloseOnclickListener;
    public void setOnSureClickListener(OnSureOnclickListener onSureOnclickListener){
        this.onSureOnclickListener = onSureOnclickListener;
    }
    public void setOnCloseClickListener(OnCloseOnclickListener onCloseClickListener){
        this.onCloseOnclickListener = onCloseClickListener;
    }
    public MyCashDialog(Context context) {
        // Every instance uses the my_dialog style.
        super(context, R.style.my_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_cash_show);
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    private void initView() {
        tvSure = findViewById(R.id.tv_sure_getCash_dialog_show);
        imgClose = findViewById(R.id.img_close_getCash_dialog_show);
        tvFee = findViewById(R.id.tv_fee_getCash_dialog_show);
        tvMoney = findViewById(R.id.tv_money_getCash_dialog_show);
        // A money of 100.0 shows as ￥100, and 2.5 shows as ￥2.5.
        tvMoney.setText("￥"+ DoubleFormatInt.formatDouble(money));
        tvFee.setText("￥"+DoubleFormatInt.formatDouble(fee));
    }
    /**
     * Only stores the values; they take effect only if this is called before the dialog is first
     * shown.
     */
    public void setData(double money, double fee){
        this.money = money;
        this.fee = fee;
    }
    private void initEvent() {
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (onSureOnclickListener != null){
                    onSureOnclickListener.onSureClick();
                }
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCloseOnclickListener != null){
                    onCloseOnclickListener.onCloseClick();
                }
            }
        });
    }
    public interface OnSureOnclickListener{
        void onSureClick();
    }
    public interface OnCloseOnclickListener{
        void onCloseClick();
    }
}
