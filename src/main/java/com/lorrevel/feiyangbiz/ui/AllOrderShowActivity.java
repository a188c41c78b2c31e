/*
 * Hosts four order lists under a sliding tab bar: product, zero-price, crowdfunding and refund
 * orders. onCreate tints the status bar, finds the views, attaches the back handler, then calls
 * newTab. newTab builds the fragments and hands them, with the titles, to SlidingTabLayout, which
 * binds them to the ViewPager. The activity itself is the click listener for the back arrow.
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
import com.lorrevel.feiyangbiz.ui.orderFragment.CrowdOrderFragment;
import com.lorrevel.feiyangbiz.ui.orderFragment.ProOrderFragment;
import com.lorrevel.feiyangbiz.ui.orderFragment.RefundOrderFragment;
import com.lorrevel.feiyangbiz.ui.orderFragment.ZeroOrderFragment;

import java.util.ArrayList;

/**
 * 全部订单查询展示
 */
public class AllOrderShowActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Titles are paired with mFragments by index, so both must keep the same length and order; the
     * first title labels ProOrderFragment.
     */
    private String[] mTitles = {"商品订单", "零元购订单", "众筹订单", "退货订单"};
    private ArrayList<Fragment> mFragments;
    private SlidingTabLayout slidingTabLayout;
    private ViewPager mViewPager;

    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_order_show);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }

        imgBack = (ImageView) findViewById(R.id.back_img_allOrderShowAt);
        mViewPager = (ViewPager) findViewById(R.id.vp_fm_allOrderShowAt);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.new_tabs_allOrderShowAt);
        initListener();
        newTab();
    }

    private void newTab() {
        // A fresh set of fragments is built on every onCreate. Passing the activity and the list
        // to setViewPager lets the tab layout supply the pager's pages, so no adapter is created
        // here.
        mFragments = new ArrayList<>();
        mFragments.add(new ProOrderFragment());
        mFragments.add(new ZeroOrderFragment());
        mFragments.add(new CrowdOrderFragment());
        mFragments.add(new RefundOrderFragment());
        slidingTabLayout.setViewPager(mViewPager, mTitles, this, mFragments);
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so any other id falls through with
        // no effect.
        switch (v.getId()){
            case R.id.back_img_allOrderShowAt:
                finish();
                break;
        }
    }
}
