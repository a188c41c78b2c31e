/*
 * Hosts a tabbed pager of order lists. Five child fragments, one for each order state, are created
 * when the view is built and bound with their titles to a SlidingTabLayout over the ViewPager.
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
import com.lorrevel.feiyangbiz.ui.order.AllOrderFragment;
import com.lorrevel.feiyangbiz.ui.order.AlreadySendFragment;
import com.lorrevel.feiyangbiz.ui.order.NoPayFragment;
import com.lorrevel.feiyangbiz.ui.order.OrderSuccessFragment;
import com.lorrevel.feiyangbiz.ui.order.WaitSendFragment;

import java.util.ArrayList;

public class ProOrderFragment extends Fragment {


    private SlidingTabLayout slidingTabLayout;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragments;
    /**
     * Titles are matched to mFragments by index, so this order must follow the order in which
     * newTab adds the fragments.
     */
    private String[] mTitles = {"全部订单", "未付款", "待发货", "已发货", "交易完成"};

    public ProOrderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inflate = inflater.inflate(R.layout.fragment_pro_order, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        mViewPager = inflate.findViewById(R.id.vp_fm_proOrderFm);
        slidingTabLayout = inflate.findViewById(R.id.new_tabs_proOrderFm);
        newTab();
    }

    private void newTab() {
        // A new set of child fragments is created each time the view is inflated.
        mFragments = new ArrayList<>();
        mFragments.add(new AllOrderFragment());
        mFragments.add(new NoPayFragment());
        mFragments.add(new WaitSendFragment());
        mFragments.add(new AlreadySendFragment());
        mFragments.add(new OrderSuccessFragment());
        // The cast throws ClassCastException unless the hosting context is a FragmentActivity. The
        // tab layout receives the activity together with the pager, the titles and the fragment
        // list.
        slidingTabLayout.setViewPager(mViewPager, mTitles, (FragmentActivity) getContext(), mFragments);
    }

}
