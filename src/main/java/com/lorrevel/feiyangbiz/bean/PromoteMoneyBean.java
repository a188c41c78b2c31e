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
    private double storeMoney;

    public long getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public String getChangeTypeName() {
        return changeTypeName;
    }

    public void setChangeTypeName(String changeTypeName) {
        this.changeTypeName = changeTypeName;
    }

    public String getInviteStoreName() {
        return inviteStoreName;
    }

    public void setInviteStoreName(String inviteStoreName) {
        this.inviteStoreName = inviteStoreName;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public void setStoreImage(String storeImage) {
        this.storeImage = storeImage;
    }

    public double getStoreMoney() {
        return storeMoney;
    }

    public void setStoreMoney(double storeMoney) {
        this.storeMoney = storeMoney;
    }
}
