/*
 * Hosts the zero-order screens as five swipeable tabs, one fragment per order state, inside a
 * ViewPager. onCreate sets the status bar and finds the back button, tab strip and pager. It then
 * wires the back click and builds the tabs.
 */
package com.lorrevel.feiyangbiz.ui.zero;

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

import java.util.ArrayList;

public class ZeroOrderActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Titles are paired with mFragments by index, so both must keep the same order and length. For
     * example, the last title goes with ZeroFinishFragment.
     */
    private String[] mTitles = {"全部订单", "未付款", "待发货", "已发货", "交易完成"};
    private ArrayList<Fragment> mFragments;
    private SlidingTabLayout slidingTabLayout;
    private ViewPager mViewPager;
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zero_order);
        // Light status bar with dark icons on API 23 and above; older versions get a separate bar
        // color because the flag does not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        imgBack = findViewById(R.id.back_img_zeroOrderAt);
        slidingTabLayout = findViewById(R.id.tabs_zeroOrderAt);
        mViewPager = findViewById(R.id.vp_fm_zeroOrderAt);
        initListener();
        newTab();
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
    }

    private void newTab() {
        mFragments = new ArrayList<>();
        mFragments.add(new ZeroAllOrderFragment());
        mFragments.add(new ZeroWaitPayFragment());
        mFragments.add(new ZeroWaitSendFragment());
        mFragments.add(new ZeroWaitGetFragment());
        mFragments.add(new ZeroFinishFragment());

        // SlidingTabLayout builds the pager's adapter from this activity and the fragment list,
        // and links each title to the fragment at the same index.
        slidingTabLayout.setViewPager(mViewPager, mTitles, this, mFragments);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled, and the activity finishes without setting a result.
        switch (v.getId()) {
            case R.id.back_img_zeroOrderAt:
                finish();
                break;
        }
    }
}
