/*
 * Hosts five order-list pages under a sliding tab bar, one fragment per title. initView finds the
 * pager and tab bar, then newTab builds the fragments and hands pager, titles and fragments to
 * SlidingTabLayout together with the hosting activity.
 */
package com.lorrevel.feiyangbiz.ui.orderFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.ui.zero.ZeroAllOrderFragment;
import com.lorrevel.feiyangbiz.ui.zero.ZeroFinishFragment;
import com.lorrevel.feiyangbiz.ui.zero.ZeroWaitGetFragment;
import com.lorrevel.feiyangbiz.ui.zero.ZeroWaitPayFragment;
import com.lorrevel.feiyangbiz.ui.zero.ZeroWaitSendFragment;

import java.util.ArrayList;

public class ZeroOrderFragment extends Fragment {

    private ViewPager mViewPager;
    private SlidingTabLayout slidingTabLayout;
    /**
     * Titles pair with mFragments by index, so both need the same order and count of five.
     */
    private String[] mTitles = {"全部订单", "未付款", "待发货", "已发货", "交易完成"};
    /**
     * 定义各个页面
     */
    private ArrayList<Fragment> mFragments;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_zero_order, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.vp_fm_zeroOrderFm);
        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.tabs_zeroOrderFm);
        newTab();
    }

    /**
     * A new fragment list is built each time the view is created; the context is cast to
     * FragmentActivity, so this fragment must be hosted by one.
     */
    private void newTab() {
        mFragments = new ArrayList<>();
        mFragments.add(new ZeroAllOrderFragment());
        mFragments.add(new ZeroWaitPayFragment());
        mFragments.add(new ZeroWaitSendFragment());
        mFragments.add(new ZeroWaitGetFragment());
        mFragments.add(new ZeroFinishFragment());

        slidingTabLayout.setViewPager(mViewPager,
                mTitles, (FragmentActivity) getContext(), mFragments);
    }

}
