/*
 * Hosts the daily and monthly bill reports as two swipeable tabs. initView, run after view
 * injection, styles the status bar, fills tabsTitle, builds the pager through initVP and then
 * links the tab row to it; the back view closes the screen.
 */
package com.lorrevel.feiyangbiz.bill;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.ProductFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bill_day_month)
public class BillDayMonthActivity extends AppCompatActivity {
    private List<Fragment> listFragments = new ArrayList<>();
    private ProductFragmentPagerAdapter fmAdapter;
    /**
     * Page titles shared with the pager adapter in initVP; their order must match listFragments.
     */
    private List<String> tabsTitle = new ArrayList<>();
    @ViewById(R.id.tabs_billDayMonthAt)
    TabLayout tabOrder;
    @ViewById(R.id.vp_fm_billDayMonthAt)
    ViewPager vpGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @AfterViews
    void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.colorBar), 0);
        }

        //初始化tabLayout
        tabsTitle.add("日报");
        tabsTitle.add("月报");

        for (int i = 0; i < tabsTitle.size(); i++) {
            tabOrder.addTab(tabOrder.newTab().setText(tabsTitle.get(i)));
        }
        initVP();

        // Ties tab taps and page swipes together and needs the adapter that initVP set, so it must
        // come after that call.
        tabOrder.setupWithViewPager(vpGroup);
        tabOrder.getTabAt(0).select();
    }

    //初始化ViewPager控件
    private void initVP() {
        // The underscore classes are the AndroidAnnotations-generated subclasses that inflate the
        // fragment layouts and inject their views; plain BillDayFragment returns no view from
        // onCreateView.
        listFragments.add(new BillDayFragment_());
        listFragments.add(new BillMonthFragment_());
        fmAdapter = new ProductFragmentPagerAdapter(getSupportFragmentManager(), listFragments, tabsTitle);
        vpGroup.setAdapter(fmAdapter);
        // With two pages and a limit of 1, both fragments stay created, so switching tabs does not
        // rerun their first-page load.
        vpGroup.setOffscreenPageLimit(1);
    }


    @Click(R.id.back_billDayMonthAt)
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.back_billDayMonthAt:
                this.finish();
                break;
        }
    }
}
