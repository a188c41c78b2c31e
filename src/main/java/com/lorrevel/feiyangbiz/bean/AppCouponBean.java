package com.lorrevel.feiyangbiz.bean;

/**
 * 平台现金券（联盟券）
 */
public class AppCouponBean {

    private int id;
    private int storeCouponId;
    private String name;
    private int type;
    private double exceedMoney;
    private double discountsMoney;
    private String directionalCityName;
    private int storeCouponStatus;
    private long finishTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStoreCouponId() {
        return storeCouponId;
    }

    public void setStoreCouponId(int storeCouponId) {
        this.storeCouponId = storeCouponId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getExceedMoney() {
        return exceedMoney;
    }

    public void setExceedMoney(double exceedMoney) {
        this.exceedMoney = exceedMoney;
    }

    public double getDiscountsMoney() {
        return discountsMoney;
    }

    public void setDiscountsMoney(double discountsMoney) {
        this.discountsMoney = discountsMoney;
    }

    public String getDirectionalCityName() {
        return directionalCityName;
    }

    public void setDirectionalCityName(String directionalCityName) {
        this.directionalCityName = directionalCityName;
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

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }
}
