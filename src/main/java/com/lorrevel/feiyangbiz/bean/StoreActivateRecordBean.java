/*
 * Read-only activation entry: the creation time, activation type code, amount string and
 * activation code, through getters only.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 店铺激活记录 storeActivation/getStoreActivationList
 */
public class StoreActivateRecordBean {
    private long createTime;
    /**
     * Raw int type code; its meanings are not defined in this class.
     */
    private int activationType;
    private String amount;
    private String activationCode;

    public long getCreateTime() {
        return createTime;
    }

    public int getActivationType() {
        return activationType;
    }

    public String getAmount() {
        return amount;
    }

    public String getActivationCode() {
        return activationCode;
    }
}
