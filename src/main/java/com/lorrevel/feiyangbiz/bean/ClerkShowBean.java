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

    public void setId(int id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }

    public void setHeadImgurl(String headImgurl) {
        this.headImgurl = headImgurl;
    }
}
