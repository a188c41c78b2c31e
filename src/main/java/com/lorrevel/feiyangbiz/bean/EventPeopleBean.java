/*
 * Holds one user entry with an id, display name and avatar link, each readable and writable.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 点赞文章的用户
 */
public class EventPeopleBean {

    /**
     * No setter validates its input, so 0, an empty alias or a null link are stored as given.
     */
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
