/*
 * Shows a bill detail screen: onCreate inflates the detail layout and colours the status bar for
 * the running Android version, then initView wires the back image to close the activity.
 */
package com.lorrevel.feiyangbiz.bill;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;

public class BillDataMoreActivity extends AppCompatActivity {
    private ImageView imgBack;
    private TextView tvTime,tvName,tvOrderMoney,tvCoupon,tvPayType,tvRealPay,tvMoneyShow,tvOrderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_data_more);

        // The light-status-bar flag exists only from API 23 (M) and darkens the status-bar icons
        // so they stay readable on the white bar; older versions cannot do that and get the
        // colorBar colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.colorBar), 0);
        }

        initView();
    }

    private void initView() {
        imgBack=findViewById(R.id.img_back_billDataMoreAt);
        // Tapping back only finishes this activity, returning to whatever screen started it.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
