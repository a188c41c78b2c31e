/*
 * Category tree node whose children list holds nodes of the same type, so categories can nest to
 * any depth.
 */
package com.lorrevel.feiyangbiz.bean;

import java.util.List;

/**
 * 店铺类别 store/getStoreTypeList；getApplyStoreCatList 另带子类别 children
 */
public class NewCateBean {
    private int id;
    private String name;
    private List<NewCateBean> children;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * There is no setter, so the list stays null unless filled by reflection; check it before
     * iterating.
     */
    public List<NewCateBean> getChildren() {
        return children;
    }
}
