/*
 * A static completion screen that sets the status bar for the API level and makes both the back
 * image and the finish text close the screen.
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

/**
 * 签约完成页：返回和完成都只关闭本页
 */
public class BindPaySuccessActivity extends AppCompatActivity {

    private ImageView imgBack;
    private TextView tvOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_pay_success);
        // The light-status-bar flag exists only from API 23, so earlier versions get the colorBar
        // colour instead of a white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        imgBack = findViewById(R.id.back_img_bindPaySuccessAt);
        tvOk = findViewById(R.id.tv_finish_bindPaySuccessAt);
        // Neither button sets a result, so a caller that started this screen for a result receives
        // the default canceled result.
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
