/*
 * Read-only record of one change to a store's balance, with its time, type code and name, order
 * number, pay type and three amounts. The class has getters only, so nothing in it ever sets or
 * changes a field.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 店铺收支记录 getStoreDepositList
 */
public class StoreMoneyBean {
    /** 时间（毫秒） */
    private long changeTime;
    /** <=10 收入，11-20 支出，其他 */
    private int changeType;
    /**
     * Display name of the change, kept next to the numeric code in changeType.
     */
    private String changeTypeName;
    private String orderNo;
    private String payType;
    /** 变动金额 */
    private double storeMoney;
    /** 服务费 */
    private double serviceMoney;
    /** 变动后余额 */
    private double totalMoney;

    public long getChangeTime() {
        return changeTime;
    }

    public int getChangeType() {
        return changeType;
    }

    public String getChangeTypeName() {
        return changeTypeName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayType() {
        return payType;
    }

    public double getStoreMoney() {
        return storeMoney;
    }

    public double getServiceMoney() {
        return serviceMoney;
    }

    public double getTotalMoney() {
        return totalMoney;
    }
}
