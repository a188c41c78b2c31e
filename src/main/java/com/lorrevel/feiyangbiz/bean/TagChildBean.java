/*
 * One customer listed under a tag, with identity, contact, source, three yes/no flags and a
 * selection flag. The id, contact, image and source fields and the selection flag can be read and
 * written; the three other flags are read-only.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 标签下的客户
 */
public class TagChildBean {

    private int id;
    private String alias;
    private String phone;
    private String headImgurl;
    /**
     * Numeric source code, stored and returned as given; its values are not interpreted anywhere
     * in this class.
     */
    private int userSource;
    /**
     * vipFlag, zeroFlag and activityFlag have getters only, so nothing in this class sets them.
     */
    private boolean vipFlag;
    private boolean zeroFlag;
    private boolean activityFlag;
    /**
     * Selection state with its own setter, so a customer can be marked or unmarked without
     * touching the other fields.
     */
    private boolean check;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }

    public void setHeadImgurl(String headImgurl) {
        this.headImgurl = headImgurl;
    }

    public int getUserSource() {
        return userSource;
    }

    public void setUserSource(int userSource) {
        this.userSource = userSource;
    }

    public boolean isVipFlag() {
        return vipFlag;
    }

    public boolean isZeroFlag() {
        return zeroFlag;
    }

    public boolean isActivityFlag() {
        return activityFlag;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
