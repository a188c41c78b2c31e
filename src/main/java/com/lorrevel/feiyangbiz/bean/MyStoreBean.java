/*
 * Mutable store record with id, name, image, mobile and state, each through a plain getter and
 * setter.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 我的店铺 store/getStoreListForApp
 */
public class MyStoreBean {
    private int id;
    private String name;
    private String storeImage;
    /**
     * The mobile is kept as a string, so leading zeros and separators are preserved as received.
     */
    private String mobile;
    /** 1 营业 4 停业（需激活） */
    private int state;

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

    public String getStoreImage() {
        return storeImage;
    }

    public void setStoreImage(String storeImage) {
        this.storeImage = storeImage;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getState() {
        return state;
    }

    /**
     * Accepts any int; values other than those in the state comment are not rejected.
     */
    public void setState(int state) {
        this.state = state;
    }
}
