/*
 * Read-only deposit entry with amount string, payment time and payment type, through getters only.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 店铺保证金记录 storeBail/getStoreBailList
 */
public class StoreBailBean {
    /**
     * The amount is kept as a string and shown as received.
     */
    private String paymentMoney;
    /** 支付时间（毫秒） */
    private long payTime;
    /** 1 微信 2 支付宝 */
    private int payType;

    public String getPaymentMoney() {
        return paymentMoney;
    }

    public long getPayTime() {
        return payTime;
    }

    public int getPayType() {
        return payType;
    }
}
