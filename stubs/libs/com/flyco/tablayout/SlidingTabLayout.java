// Stand-in for FlycoTabLayout (com.flyco.tablayout.SlidingTabLayout): a scrollable strip of text
// tabs tied to a ViewPager. setViewPager gives the pager an adapter over the fragments (the
// activity's FragmentManager), one tab per title; tapping a tab turns the page and turning the
// page selects its tab.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.Arrays;

public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip strip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        strip = new TabStrip(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(final ViewPager vp, final String[] titles, FragmentActivity fa,
            final ArrayList<Fragment> fragments) {
        // Titles and fragments are not checked against each other here, whereas FlycoTabLayout
        // throws IllegalStateException for empty titles or a title count unlike the pager's; fewer
        // titles than fragments make getPageTitle throw ArrayIndexOutOfBoundsException.
        vp.setAdapter(new FragmentPagerAdapter(fa.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        strip.setTitles(Arrays.asList(titles), new TabStrip.OnTabClick() {
            @Override
            public void onTabClick(int position) {
                vp.setCurrentItem(position);
            }
        });
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                strip.select(position);
                View tab = strip.getChildAt(position);
                if (tab != null) {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
        strip.select(vp.getCurrentItem());
    }
}
