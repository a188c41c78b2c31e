package com.lorrevel.feiyangbiz.bean;

/**
 * 店铺保证金记录 storeBail/getStoreBailList
 */
public class StoreBailBean {
    private int id;
    private String paymentMoney;
    /** 支付时间（毫秒） */
    private long payTime;
    /** 1 微信 2 支付宝 */
    private int payType;
    private int refundState;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPaymentMoney() {
        return paymentMoney;
    }

    public void setPaymentMoney(String paymentMoney) {
        this.paymentMoney = paymentMoney;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getRefundState() {
        return refundState;
    }

    public void setRefundState(int refundState) {
        this.refundState = refundState;
    }
}
