/*
 * Holds one customer's fields, and every field except check is exposed only through a getter.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 全部客户
 */
public class AllCustomerBean {

    private int id;
    private String alias;
    private String phone;
    private String headImgurl;
    private boolean vipFlag;
    private boolean zeroFlag;
    private boolean activityFlag;
    /**
     * check is the only field with a setter, so it is the one value that can change after the
     * object is filled, for example to record a row's selection.
     */
    private boolean check;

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
