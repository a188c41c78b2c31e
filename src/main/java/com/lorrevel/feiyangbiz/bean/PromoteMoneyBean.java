/*
 * Read-only income or expense entry: the time, the change type code and name, the invited store's
 * name and image, and the amount.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 推广收益明细 storeActivation/getStoreInviteIncomeList；changeType 1-10 收入，11-20 支出
 */
public class PromoteMoneyBean {
    private long changeTime;
    private int changeType;
    private String changeTypeName;
    private String inviteStoreName;
    private String storeImage;
    /**
     * The amount is a double, so it may carry binary rounding and needs formatting for display.
     */
    private double storeMoney;

    public long getChangeTime() {
        return changeTime;
    }

    public int getChangeType() {
        return changeType;
    }

    public String getChangeTypeName() {
        return changeTypeName;
    }

    public String getInviteStoreName() {
        return inviteStoreName;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public double getStoreMoney() {
        return storeMoney;
    }
}
