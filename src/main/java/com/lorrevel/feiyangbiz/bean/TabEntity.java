/*
 * Wraps a title string as a tab for CustomTabEntity; getTabTitle returns the constructor's string
 * unchanged.
 */
package com.lorrevel.feiyangbiz.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A text tab of a CommonTabLayout.
 */
public class TabEntity implements CustomTabEntity {

    private String title;

    public TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }
}
