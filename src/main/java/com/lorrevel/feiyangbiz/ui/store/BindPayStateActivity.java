/*
 * Shows one of three review messages, chosen by the int extra "state". For a rejected review it
 * opens BindPayActivity with type 2 and then closes itself. The back image and the next text both
 * close this screen.
 */
package com.lorrevel.feiyangbiz.ui.store;

import android.content.Intent;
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
 * 通联支付认证资料的审核状态（extra "state"）：2 已提交审核中，3 审核未通过（可修改资料重新提交），
 * 4 审核已通过。返回后 CultureStoreActivity 重新读取认证状态。
 */
public class BindPayStateActivity extends AppCompatActivity {

    private ImageView imgBack;
    private TextView tvState, tvMsg, tvNext;
    /**
     * Stays 0 when the intent has no extras; 0 and any value other than 3 or 4 fall to the
     * submitted branch.
     */
    private int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_pay_state);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
            state = bundle.getInt("state");
        }
        imgBack = findViewById(R.id.back_img_bindPayStateAt);
        tvState = findViewById(R.id.tv_state_bindPayStateAt);
        tvMsg = findViewById(R.id.tv_msg_bindPayStateAt);
        tvNext = findViewById(R.id.tv_next_bindPayStateAt);

        // For example, state 3 shows the rejection text with the edit label, 4 shows approval, and
        // 2 or 0 show the submitted text.
        if (state == 3) {
            tvState.setText("审核未通过");
            tvMsg.setText("您提交的认证资料未通过审核，请核对后修改资料重新提交");
            tvNext.setText("修改资料");
        } else if (state == 4) {
            tvState.setText("审核已通过");
            tvMsg.setText("您的认证资料已审核通过，请等待开通支付账户");
            tvNext.setText("完成");
        } else {
            tvState.setText("资料已提交");
            tvMsg.setText("您的认证资料已提交，请耐心等待审核");
            tvNext.setText("完成");
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // state is set only in initView, so this check always agrees with the label chosen
                // there.
                if (state == 3) {
                    // type 不为 1：BindPayActivity 先读取已提交的资料再修改
                    Intent inPay = new Intent(BindPayStateActivity.this, BindPayActivity.class);
                    Bundle bundle = new Bundle();
                    // type 2 is the value BindPayActivity receives for the edit path here.
                    bundle.putInt("type", 2);
                    inPay.putExtras(bundle);
                    startActivity(inPay);
                }
                // finish runs in every case, after startActivity when state is 3, so this screen
                // is not left beneath the edit form.
                finish();
            }
        });
    }
}
