/*
 * Holds a customer group with an id, a name and its list of FansChildBean members; only the all
 * flag can be changed.
 */
package com.lorrevel.feiyangbiz.bean;

import java.util.List;

/**
 * 客户分组
 */
public class FansGroupBean {

    private int id;
    private String name;
    private List<FansChildBean> userList;
    private boolean all;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<FansChildBean> getUserList() {
        return userList;
    }

    public boolean isAll() {
        return all;
    }

    /**
     * Setting this flag leaves the members' check flags untouched; a caller must update them
     * separately.
     */
    public void setAll(boolean all) {
        this.all = all;
    }
}
