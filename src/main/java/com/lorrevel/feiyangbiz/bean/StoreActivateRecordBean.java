package com.lorrevel.feiyangbiz.bean;

/**
 * 店铺激活记录 storeActivation/getStoreActivationList
 */
public class StoreActivateRecordBean {
    private long createTime;
    private int activationType;
    private String amount;
    private String activationCode;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getActivationType() {
        return activationType;
    }

    public void setActivationType(int activationType) {
        this.activationType = activationType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }
}
