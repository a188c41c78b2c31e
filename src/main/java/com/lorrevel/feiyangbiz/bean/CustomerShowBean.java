/*
 * Holds one selectable customer with id, name, phone and avatar; only the choose flag can change,
 * and it starts as false.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 群发现金券时可选的客户
 */
public class CustomerShowBean {

    private int id;
    private String alias;
    private String phone;
    private String headImgurl;
    private boolean choose;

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

    public boolean isChoose() {
        return choose;
    }

    /**
     * Changes this instance in place, so any list holding it sees the new choice at once.
     */
    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
