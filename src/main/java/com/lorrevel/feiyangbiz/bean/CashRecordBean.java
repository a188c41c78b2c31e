/*
 * Records one withdrawal request: amount, target bank, card number, request time and payment
 * state, readable only through getters.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 提现记录 getStoreWithdrawals
 */
public class CashRecordBean {
    private double amount;
    private String bankName;
    /**
     * Kept as text, so leading zeros and long card numbers survive unchanged.
     */
    private String cardNo;
    /** 申请时间（毫秒） */
    private long createTime;
    /** 0 申请中 1 成功 2 失败 */
    private int payState;

    public double getAmount() {
        return amount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getPayState() {
        return payState;
    }
}
