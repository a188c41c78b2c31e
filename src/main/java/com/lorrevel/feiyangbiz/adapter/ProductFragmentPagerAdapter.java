/*
 * Serves a fixed list of fragments to a ViewPager, with titles read by index from a parallel list.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 分页的碎片，每页标题取自 titles（TabLayout.setupWithViewPager 以之为标签）
 */
public class ProductFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public ProductFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when no fragment for that position is attached
        // yet, so each position keeps the instance from this list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed like fragments, so titles needs at least as many entries as
        // fragments.
        return titles.get(position);
    }
}
