/*
 * Shows events in four swipeable tabs and offers a button that opens EventReleaseActivity to
 * publish a new one. onCreate looks up the views and attaches click listeners. It then binds the
 * tab strip to the pager, with one fragment per title.
 */
package com.lorrevel.feiyangbiz.event;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.eventfm.AllEventFragment;
import com.lorrevel.feiyangbiz.eventfm.EventOutdateFragment;
import com.lorrevel.feiyangbiz.eventfm.EventPassFragment;
import com.lorrevel.feiyangbiz.eventfm.EventUnpassFragment;

import java.util.ArrayList;

//活动查看界面
public class EventShowActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView imgBack;
    private TextView tvRelease;
    private SlidingTabLayout slidingTabLayout;
    /**
     * Titles are matched to mFragments by position, so their order must stay in step with newTab:
     * all, approved, rejected, expired.
     */
    private String[] mTitles = {"全部","审核通过", "未通过", "已过期"};
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragments;//页面的fragment集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_show);
        // From API 23 the status bar gets dark icons on white; older versions use colorBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        imgBack = (ImageView)findViewById(R.id.back_img_eventShowAt);
        mViewPager = (ViewPager) findViewById(R.id.vp_fm_eventShwoAt);
        tvRelease = (TextView) findViewById(R.id.tv_release_eventShowAt);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.new_tabs_eventShowAt);
        initListener();
        newTab();
    }

    //创建和Activity联系的Fragment
    private void newTab(){
        mFragments = new ArrayList<>();//初始化
        mFragments.add(new AllEventFragment());
        mFragments.add(new EventPassFragment());//审核通过的
        mFragments.add(new EventUnpassFragment());//未通过的
        mFragments.add(new EventOutdateFragment());//已过期的
        // Titles and fragments are bound to the pager in one call; with four of each, the third
        // tab shows EventUnpassFragment.
        slidingTabLayout.setViewPager(mViewPager,mTitles, this, mFragments);//创建出来newTab
    }

    private void initListener(){
        imgBack.setOnClickListener(this);
        tvRelease.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_img_eventShowAt://后退
                finish();
                break;
            case R.id.tv_release_eventShowAt://发布活动
                // Release opens a new EventReleaseActivity on top, without closing this list.
                Intent inRelease = new Intent(EventShowActivity.this,EventReleaseActivity.class);
                startActivity(inRelease);
                break;
            default:
                break;
        }
    }
}
