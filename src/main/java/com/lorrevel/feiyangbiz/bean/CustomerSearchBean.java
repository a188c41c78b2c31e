/*
 * Carries one customer search hit: id, display name, phone, avatar link and a numeric source code,
 * all readable only through getters.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 搜索到的客户
 */
public class CustomerSearchBean {

    private int id;
    private String alias;
    private String phone;
    private String headImgurl;
    /**
     * An int code whose values are not defined in this class.
     */
    private int userSource;

    public int getId() {
        return id;
    }

    public String getAlias() {
        return alias;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }

    public int getUserSource() {
        return userSource;
    }
}
