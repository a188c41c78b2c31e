/*
 * Shows a fixed result screen whose only interaction is leaving it. onCreate inflates the layout,
 * tints the status bar, then initView binds the back arrow and the finish text so that either one
 * closes the activity.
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

public class CultureCashSuccessActivity extends AppCompatActivity {

    private ImageView imgBack;
    private TextView tvOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_culture_cash_success);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so only there is the bar made
        // white with dark icons; older versions fall back to the colorBar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置状态栏
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView(){
        imgBack = (ImageView) findViewById(R.id.back_img_cultureCashSuccessActivity);
        tvOk = (TextView) findViewById(R.id.tv_finish_cultureCashSuccessActivity);
        // Both controls only call finish(), returning to whichever activity started this one
        // without setting a result.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
