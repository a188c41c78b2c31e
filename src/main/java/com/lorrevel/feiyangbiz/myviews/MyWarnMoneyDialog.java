/*
 * Shows a formula as text, of the form days*[(y0-y1)/365], in a styled AlertDialog with one
 * confirm button. setData must run before the dialog is first shown, because onCreate copies info
 * into the label only once. The confirm tap only forwards to the optional listener and does not
 * dismiss the dialog itself.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;

public class MyWarnMoneyDialog extends AlertDialog {
    private TextView tvSure,tvInfo;

    private OnSureOnclickListener onSureOnclickListener;

    private String info = "";

    public void setOnSureClickListener(OnSureOnclickListener onSureOnclickListener) {
        this.onSureOnclickListener = onSureOnclickListener;
    }


    public MyWarnMoneyDialog(@NonNull Context context) {
        super(context, R.style.my_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_warn_money_show);
        // Taps outside the dialog no longer close it, but the back key still can, since cancelable
        // is left at its default.
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    private void initView(){
        tvSure = findViewById(R.id.tvSure_warn_money_dialog_show);
        tvInfo = findViewById(R.id.tvInfo_warn_money_dialog_show);

        tvInfo.setText(info);
    }

    public void setData(int days,String y0,String y1){
// This builds a string only; for example, days 30, y0 "5" and y1 "3" give "30*[(5-3)/365]", and
// nothing is evaluated.
String info1 = days+"*[("+y0+"-"+y1+")/365]";
        info = info1;
    }

    private void initEvent(){
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onSureOnclickListener != null){
                    onSureOnclickListener.onSureClick();
                }
            }
        });

    }

    public interface OnSureOnclickListener{
        public void onSureClick();
    }
}
