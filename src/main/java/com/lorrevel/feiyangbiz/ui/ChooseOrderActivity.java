/*
 * Shows a menu of order categories and sends each tap to the screen for that category.
 * AndroidAnnotations sets the layout from the @EActivity annotation, initView styles the status
 * bar once views are bound, and one click handler switches on the tapped view's id to either close
 * this screen or start another activity.
 */
package com.lorrevel.feiyangbiz.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.ui.crowdOrder.CrowdOrderActivity_;
import com.lorrevel.feiyangbiz.ui.order.OrderSaleReturnActivity_;
import com.lorrevel.feiyangbiz.ui.zero.ZeroOrderActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_choose_order)
public class ChooseOrderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initView(){
        // The light-status-bar flag exists from API 23 on and darkens the status icons so they
        // stay visible on the white bar. Older devices cannot darken the icons, so they get the
        // colorBar color instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(ChooseOrderActivity.this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(ChooseOrderActivity.this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
    }

    @Click({R.id.crowdProOrder_layout_chooseOrderAt, R.id.proOrder_layout_chooseOrderAt, R.id.refundProOrder_layout_chooseOrderAt,
            R.id.zeroOrder_layout_chooseOrderAt, R.id.back_img_chooseOrderAt})
    void myClick(View view) {
        // Only the orders case uses this shared variable. The other cases build their own local
        // intents. An id not handled below falls through the switch and does nothing.
        Intent intent;
        switch (view.getId()) {
            // Back closes this screen and returns to whatever activity started it.
            case R.id.back_img_chooseOrderAt:
                finish();
                break;
            case R.id.zeroOrder_layout_chooseOrderAt:
                Intent inZero = new Intent(ChooseOrderActivity.this, ZeroOrderActivity.class);
                startActivity(inZero);
                break;
            case R.id.crowdProOrder_layout_chooseOrderAt:
                Intent inCrowd = new Intent(ChooseOrderActivity.this, CrowdOrderActivity_.class);
                startActivity(inCrowd);
                break;
            case R.id.proOrder_layout_chooseOrderAt:
                intent = new Intent(this, OrdersActivity.class);
                startActivity(intent);
                break;
            case R.id.refundProOrder_layout_chooseOrderAt:
                Intent inReturn = new Intent(ChooseOrderActivity.this, OrderSaleReturnActivity_.class);
                startActivity(inReturn);
                break;
        }
    }
}
