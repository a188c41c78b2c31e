/*
 * Confirms a finished withdrawal by showing the amount, card name and fee that StoreCashActivity
 * passed as string extras. It reads the extras without a null check, so it must be started with
 * those three values. Both the back icon and the finish text post the same FirstEvent through the
 * default EventBus before closing, so subscribers are told whichever way the user leaves.
 */
package com.lorrevel.feiyangbiz.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.FirstEvent;

import org.greenrobot.eventbus.EventBus;

public class StoreCashSuccessActivity extends AppCompatActivity {
    private ImageView imgBack;
    private TextView tvFinish,tvMoney,tvCardNo,tvFee;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_cash_success);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //如果现在的版本是6.0及以上
            Window window = getWindow();
            //设置状态栏字体颜色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        initView();
    }

    private void initView() {
        // getExtras is used without a null check, so launching without extras fails here.
        Bundle bundle = this.getIntent().getExtras();
        String money = bundle.getString("money");
        String bankName = bundle.getString("bankName");
        String fee = bundle.getString("fee");
        imgBack = (ImageView)findViewById(R.id.back_img_storeCashSuccessActivity);
        tvFinish = (TextView) findViewById(R.id.tv_finish_storeCashSuccessActivity);
        tvMoney = (TextView) findViewById(R.id.tv_money_storeCashSuccessAt);
        tvCardNo = (TextView)findViewById(R.id.tv_card_storeCashSuccessAt);
        tvFee = (TextView)findViewById(R.id.tv_fee_storeCashSuccessAt);
        // The amount and fee are shown as the strings received, with no reformatting.
        tvMoney.setText("￥"+money);
        tvCardNo.setText(bankName);
        tvFee.setText("￥"+fee);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is posted before finish so subscribers can refresh while this screen
                // closes.
                EventBus.getDefault().post(new FirstEvent(2031));
                finish();
            }
        });
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new FirstEvent(2031));
                finish();
            }
        });
    }
}
