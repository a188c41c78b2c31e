/*
 * Hosts five order-list fragments in a swipeable pager with a sliding tab strip, and closes when
 * the back image is tapped. onCreate tints the status bar and finds the views. It then wires the
 * back button before building the tabs.
 */
package com.lorrevel.feiyangbiz.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.ui.order.AllOrderFragment;
import com.lorrevel.feiyangbiz.ui.order.AlreadySendFragment;
import com.lorrevel.feiyangbiz.ui.order.NoPayFragment;
import com.lorrevel.feiyangbiz.ui.order.OrderSuccessFragment;
import com.lorrevel.feiyangbiz.ui.order.WaitSendFragment;

import java.util.ArrayList;

/**
 * 全部订单
 */
public class OrdersActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView imgBack;
    private ArrayList<Fragment> mFragments;
    /**
     * Titles pair with mFragments by index, so both must keep the same length and order.
     */
    private String[] mTitles = {"全部订单", "未付款", "待发货", "已发货", "交易完成"};
    private ViewPager mViewPager;
    private SlidingTabLayout slidingTabLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        // On API 23 and up the status bar gets dark icons on white; older versions fall back to
        // the darker bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        imgBack=(ImageView)findViewById(R.id.back_img_ordersAt);
        mViewPager=(ViewPager)findViewById(R.id.vp_fm_ordersAt);
        slidingTabLayout=(SlidingTabLayout)findViewById(R.id.new_tabs_ordersAt);
        initListener();
        newTab();
    }

    private void newTab() {
        // Fragments are added in tab order: all orders, unpaid, awaiting shipment, shipped and
        // completed, matching mTitles.
        mFragments = new ArrayList<>();
        mFragments.add(new AllOrderFragment());
        mFragments.add(new NoPayFragment());
        mFragments.add(new WaitSendFragment());
        mFragments.add(new AlreadySendFragment());
        mFragments.add(new OrderSuccessFragment());
        // Passing the activity and the fragment list lets the tab layout build the pager's adapter
        // itself and link each tab to the page at the same index.
        slidingTabLayout.setViewPager(mViewPager, mTitles, this, mFragments);
    }

    private void initListener(){
        imgBack.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // The back image is the only view registered with this listener, so any other id falls
        // through and does nothing.
        switch (view.getId()) {
            case R.id.back_img_ordersAt:
                finish();
                break;
        }

    }
}
