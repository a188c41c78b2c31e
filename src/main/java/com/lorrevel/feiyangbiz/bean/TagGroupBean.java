/*
 * A customer tag: its name, the customers under it, and an all flag that is the only field with a
 * setter.
 */
package com.lorrevel.feiyangbiz.bean;

import java.util.List;

/**
 * 客户标签
 */
public class TagGroupBean {

    private String lableName;
    /**
     * Nothing in this class initializes the list, so a caller must handle null when no list was
     * filled in.
     */
    private List<TagChildBean> userList;
    private boolean all;

    public String getLableName() {
        return lableName;
    }

    public List<TagChildBean> getUserList() {
        return userList;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }
}
