/*
 * Read-only view of one store employee: record id, name, phone and avatar URL, through getters
 * only.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 店铺核销员 store/getStoreEmployeeList；id 为店员记录 id（删除时作 seId）
 */
public class MyCheckerBean {
    private int id;
    private String userName;
    /**
     * As a string, it keeps any leading zeros or separators the source sent.
     */
    private String userPhone;
    private String headImgurl;

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }
}
