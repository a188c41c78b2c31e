package com.lorrevel.feiyangbiz.bean;

/**
 * 提现记录 getStoreWithdrawals
 */
public class CashRecordBean {
    private double amount;
    private String bankName;
    private String cardNo;
    /** 申请时间（毫秒） */
    private long createTime;
    /** 0 申请中 1 成功 2 失败 */
    private int payState;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }
}
