// Stand-in for FlycoTabLayout (com.flyco.tablayout.CommonTabLayout): a strip of text tabs made from
// setTabData; a tap selects the tab and calls OnTabSelectListener (onTabReselect for the tab
// already selected); setCurrentTab selects without calling back.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends FrameLayout {

    private final TabStrip strip;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new TabStrip(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        // An empty list leaves the strip with no tabs here, whereas FlycoTabLayout throws
        // IllegalStateException for a null or empty list; only titles are taken, so entity icons
        // are never shown.
        List<String> titles = new ArrayList<>();
        for (CustomTabEntity entity : tabEntitys) {
            titles.add(entity.getTabTitle());
        }
        strip.setTitles(titles, new TabStrip.OnTabClick() {
            @Override
            public void onTabClick(int position) {
                if (position != strip.selected()) {
                    strip.select(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
    }

    public void setCurrentTab(int currentTab) {
        strip.select(currentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
