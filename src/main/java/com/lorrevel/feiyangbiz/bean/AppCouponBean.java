/*
 * Holds one platform coupon's fields.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 平台现金券（联盟券）
 */
public class AppCouponBean {

    private int id;
    private int storeCouponId;
    private String name;
    private int type;
    /**
     * The money amounts are doubles, so values such as 0.1 are not stored exactly.
     */
    private double exceedMoney;
    private double discountsMoney;
    private String directionalCityName;
    /**
     * storeCouponStatus is the only field with a setter, so it alone can be changed after the
     * object is filled; the rest are read-only through getters.
     */
    private int storeCouponStatus;
    private long finishTime;

    public int getId() {
        return id;
    }

    public int getStoreCouponId() {
        return storeCouponId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public double getExceedMoney() {
        return exceedMoney;
    }

    public double getDiscountsMoney() {
        return discountsMoney;
    }

    public String getDirectionalCityName() {
        return directionalCityName;
    }

    public int getStoreCouponStatus() {
        return storeCouponStatus;
    }

    public void setStoreCouponStatus(int storeCouponStatus) {
        this.storeCouponStatus = storeCouponStatus;
    }

    public long getFinishTime() {
        return finishTime;
    }
}
