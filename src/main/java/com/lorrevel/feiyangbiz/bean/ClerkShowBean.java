/*
 * Holds one clerk entry: a binding id, display name and avatar link, all readable only through
 * getters.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 接收收款提示的店员（bill/workers），id 为绑定记录
 */
public class ClerkShowBean {
    private int id;
    private String alias;
    private String headImgurl;

    public int getId() {
        return id;
    }

    public String getAlias() {
        return alias;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }
}
