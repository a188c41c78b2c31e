/*
 * A version that can be opened, with a name, a price, a level code and a discount. Every field is
 * set by the constructor and can later be replaced through its own setter.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 可开通的版本：名称、价格、等级（1 专业版 3 旗舰版）、优惠码可减金额
 */
public class VersionTopShowBean {
    private String name;
    /**
     * Price and discountMoney are strings, so any arithmetic on them, such as subtracting the
     * discount from the price, needs parsing first.
     */
    private String price;
    private int state;
    private String discountMoney;

    public VersionTopShowBean(String name, String price, int state, String discountMoney) {
        this.name = name;
        this.price = price;
        this.state = state;
        this.discountMoney = discountMoney;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }
}
