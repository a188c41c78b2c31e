/*
 * Shows one of four tab fragments in a single container and switches between them by hiding and
 * showing, not by replacing. Setup copies the launch extras into the shared store bean, builds the
 * fragments, swaps in any the fragment manager already holds under the tags tab0 to tab3, and
 * opens tab 0. A tab click maps the clicked label to its index and calls showTab. showTab keeps
 * the field current in step with the visible fragment and the highlighted label.
 */
package com.lorrevel.feiyangbiz;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.fragment.FindFragment_;
import com.lorrevel.feiyangbiz.fragment.HomeFragment_;
import com.lorrevel.feiyangbiz.fragment.MessageFragment_;
import com.lorrevel.feiyangbiz.fragment.MyFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 店主的主界面：首页、消息、发现、我的四个标签。进入时带上所选店铺的 id、名称、头像和电话。
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends AppCompatActivity {

    /**
     * AndroidAnnotations fills these four fields from the launching intent's extras under the
     * quoted keys, so they are set by the time initView runs.
     */
    @Extra("id")
    int id;
    @Extra("name")
    String name;
    @Extra("storeImage")
    String storeImage;
    @Extra("phone")
    String phone;

    @ViewById(R.id.tv_home_mainAt)
    TextView tvHome;
    @ViewById(R.id.tv_msg_mainAt)
    TextView tvMsg;
    @ViewById(R.id.tv_find_mainAt)
    TextView tvFind;
    @ViewById(R.id.tv_my_mainAt)
    TextView tvMy;

    /**
     * fragments and tabs share one index: 0 home, 1 message, 2 find, 3 my. showTab indexes both
     * arrays with the same number.
     */
    private Fragment[] fragments;
    private TextView[] tabs;
    /**
     * -1 means no tab has been shown yet. showTab treats that as the first call and hides any
     * other fragment already added.
     */
    private int current = -1;

    @AfterViews
    void initView() {
        // The last argument is the status bar alpha, passed as 0.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorBar), 0);
        // 当前店铺，其他界面从这里读取名称和头像
        MyApplication.storeBean.setId(id);
        MyApplication.storeBean.setName(name);
        MyApplication.storeBean.setStoreImage(storeImage);
        MyApplication.storeBean.setMobile(phone);
        // Fresh instances are built on every setup. The loop below replaces any of them that the
        // fragment manager already holds.
        fragments = new Fragment[]{HomeFragment_.builder().build(), MessageFragment_.builder().build(),
                FindFragment_.builder().build(), MyFragment_.builder().build()};
        for (int i = 0; i < fragments.length; i++) {
            // A fragment found under "tab" + i was added by an earlier showTab, for example before
            // the activity was recreated. Using it keeps hide and show aimed at the attached
            // instance, so no second copy is added.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                fragments[i] = restored;
            }
        }
        // The order must match the fragments array, because tabClick and showTab use one index for
        // both.
        tabs = new TextView[]{tvHome, tvMsg, tvFind, tvMy};
        showTab(0);
    }

    /**
     * One handler serves all four labels. The clicked view is matched by identity against tabs to
     * get its index.
     */
    @Click({R.id.tv_home_mainAt, R.id.tv_msg_mainAt, R.id.tv_find_mainAt, R.id.tv_my_mainAt})
    void tabClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    /**
     * Returns at once when index is already current. A repeat tap on the selected tab therefore
     * starts no transaction.
     */
    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Normal switch: hide the previous fragment and reset its label to the unselected colour.
        if (current >= 0) {
            transaction.hide(fragments[current]);
            tabs[current].setTextColor(ContextCompat.getColor(this, R.color.colorBlack9));
        } else {
            // First call, with current at -1: hide every added fragment except the target, so only
            // the chosen tab is visible even when restored fragments are present.
            for (int i = 0; i < fragments.length; i++) {
                if (i != index && fragments[i].isAdded()) {
                    transaction.hide(fragments[i]);
                }
            }
        }
        // A fragment is added only on its first visit, under the tag "tab" + index that initView
        // looks up. Later visits just show it again, so its views and state are kept.
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.layout_content_mainAt, fragments[index], "tab" + index);
        }
        // The transaction is committed, and the label colour and current are updated right after,
        // in the same call.
        transaction.commit();
        tabs[index].setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        current = index;
    }
}
