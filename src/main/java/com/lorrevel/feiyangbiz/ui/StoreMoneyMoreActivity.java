/*
 * Shows one balance entry of a store, using the values passed in the launch extras. Layout and
 * view fields are injected through AndroidAnnotations, so the screen must be started through its
 * generated subclass for the fields to be bound. The entry's type picks the layout of the data:
 * below 11 is shown as income, 11 to 20 as an outgoing amount, and anything else as plain values.
 * In the first two cases the order amount is rebuilt from the amount and the service fee with
 * BigDecimal.
 */
package com.lorrevel.feiyangbiz.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_store_money_more)
public class StoreMoneyMoreActivity extends AppCompatActivity {
    @ViewById(R.id.tv_name_storeMoneyMoreAt)
    TextView tvName;
    @ViewById(R.id.tv_orderNo_storeMoneyMoreAt)
    TextView tvOrderNo;
    @ViewById(R.id.tv_time_storeMoneyMoreAt)
    TextView tvTime;
    @ViewById(R.id.tv_money_storeMoneyMoreAt)
    TextView tvMoney;
    @ViewById(R.id.tv_payType_storeMoneyMoreAt)
    TextView tvPayType;
    @ViewById(R.id.tv_serviceMoney_storeMoneyMoreAt)
    TextView tvServiceMoney;
    @ViewById(R.id.tv_moneyAll_storeMoneyMoreAt)
    TextView tvMoneyAll;
    @ViewById(R.id.tv_orderMoney_storeMoneyMoreAt)
    TextView tvOrderMoney;

    /**
     * Only calls super; setting the layout and binding the views happen in the generated subclass
     * before initView runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @AfterViews
    void initView(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //如果现在的版本是6.0及以上
            Window window = getWindow();
            //设置状态栏字体颜色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white),0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        // Formats the "time" extra as epoch milliseconds in the device's default time zone.
        SimpleDateFormat tf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Bundle bundle = this.getIntent().getExtras();
        if (bundle !=null){
            String name = bundle.getString("name");
            String payType = bundle.getString("payType");
            String orderNo = bundle.getString("orderNo");
            // A missing number extra reads as 0 and a missing string as null, so a missing type
            // lands in the income branch.
            double money = bundle.getDouble("money");
            double moneyAll = bundle.getDouble("moneyAll");
            double serviceMoney = bundle.getDouble("serviceMoney");
            long time = bundle.getLong("time");
            int type = bundle.getInt("type");
            // Income: the order amount is the amount plus the fee, so an amount of 98.5 with a fee
            // of 1.5 shows 100.0.
            if (type<11){
                tvMoneyAll.setText(""+moneyAll);
                tvName.setText(""+name);
                tvOrderNo.setText(orderNo);
                tvMoney.setText("+"+money);
                tvMoney.setTextColor(Color.rgb(0xE7,0x00,0x12));
                tvTime.setText(tf.format(time));
                tvPayType.setText(payType);
                // Building each BigDecimal from the double's text keeps the decimal digits as
                // shown, so the sum has no binary rounding residue.
                BigDecimal bignum1 = new BigDecimal(""+money);
                BigDecimal bignum2 = new BigDecimal(""+serviceMoney);
                BigDecimal bignum3 = bignum1.add(bignum2);
                tvOrderMoney.setText(""+bignum3);
            } else if(type>=11 && type <=20) {
                tvMoneyAll.setText(""+moneyAll);
                tvName.setText(""+name);
                tvOrderNo.setText("--");
                tvMoney.setText("-"+money);
                tvMoney.setTextColor(Color.rgb(0x18,0xAB,0x79));
                tvTime.setText(tf.format(time));
                tvPayType.setText("--");
                BigDecimal bignum1 = new BigDecimal(""+money);
                BigDecimal bignum2 = new BigDecimal(""+serviceMoney);
                BigDecimal bignum3 = bignum1.subtract(bignum2);
                tvOrderMoney.setText(""+bignum3);
            } else {
                tvMoneyAll.setText(""+moneyAll);
                tvName.setText(""+name);
                tvOrderNo.setText(orderNo);
                tvMoney.setText(""+money);
                tvTime.setText(tf.format(time));
                tvPayType.setText(payType);
                tvOrderMoney.setText("--");
            }
            // The fee is shown in every branch, after the branch-specific fields.
            tvServiceMoney.setText(""+serviceMoney);
        }
    }
    /**
     * AndroidAnnotations attaches this handler to the back icon, so the switch only ever sees that
     * id.
     */
    @Click(R.id.back_img_storeMoneyMoreAt)
    void myClick(View v){
        switch (v.getId()){
            case R.id.back_img_storeMoneyMoreAt:
                finish();
                break;
        }
    }
}
