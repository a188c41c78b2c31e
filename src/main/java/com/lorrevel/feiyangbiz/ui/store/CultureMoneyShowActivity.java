/*
 * Shows one balance change passed in through the launching Intent's extras: its type, an income or
 * expense label, the amount, the time, the trade number and the balance after the change. initView
 * reads the extras and fills the text views. Both amounts go through fenToYuan before display.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;

import java.text.NumberFormat;
import java.text.ParseException;

public class CultureMoneyShowActivity extends AppCompatActivity {

    private ImageView imgBack;
    private TextView tvType, tvMoney, tvInAndOut, tvTime, tvTradeNo, tvCurMoney;

    /**
     * If the extras are missing, the amounts stay at 0. That displays as "0" with the expense
     * label.
     */
    private double chgAmount;
    private String type;
    private String changeTime;
    private double curAmount;
    private String tradeNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_culture_money_show);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            chgAmount = bundle.getDouble("chgAmount");
            type = bundle.getString("type");
            changeTime = bundle.getString("changeTime");
            curAmount = bundle.getDouble("curAmount");
            tradeNo = bundle.getString("tradeNo");
        }
        imgBack = findViewById(R.id.back_img_cultureMoreShowAt);
        tvType = findViewById(R.id.tvType_cultureMoneyShowAt);
        tvMoney = findViewById(R.id.tvMoney_cultureMoneyShowAt);
        tvInAndOut = findViewById(R.id.tvInAndOut_cultureMoneyShowAt);
        tvTime = findViewById(R.id.tvTime_cultureMoneyShowAt);
        tvTradeNo = findViewById(R.id.tvTradeNo_cultureMoneyShowAt);
        tvCurMoney = findViewById(R.id.tvCurMoney_cultureMoneyShowAt);

        tvType.setText(type);
        // Only a strictly positive change is labelled income; zero and negative amounts get the
        // expense label. The sign stays in the formatted amount.
        if (chgAmount > 0) {
            tvInAndOut.setText("收入");
        } else {
            tvInAndOut.setText("支出");
        }
        // chgAmount + "" gives Java's double text, such as "1250.0", which fenToYuan parses back
        // into a number.
        tvMoney.setText(fenToYuan(chgAmount + ""));
        tvTime.setText(changeTime);
        tvTradeNo.setText(tradeNo);
        tvCurMoney.setText(fenToYuan(curAmount + ""));


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Parses the text, divides by 100, then formats with no grouping separators and at most two
     * decimals. For example, 123456.0 gives "1234.56" and -300.0 gives "-3". If parsing fails, the
     * input text is returned unchanged.
     */
    private String fenToYuan(String str) {//分转元
        String priceResult = str;
        NumberFormat format = NumberFormat.getInstance();
        try {
            Number number = format.parse(str);
            double temp = number.doubleValue() / 100.0;
            format.setGroupingUsed(false);
            format.setMaximumFractionDigits(2);
            priceResult = format.format(temp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return priceResult;
    }
}
