/*
 * Read-only record of a winner's prize order: the order id, the receiver's name and mobile, and
 * whether the order is checked off.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 中奖用户及其奖品订单（isCheck：已核销）
 */
public class WinnerShowBean {
    private String orderId;
    private String receiverName;
    private String receiverMobile;
    private boolean isCheck;

    public String getOrderId() {
        return orderId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public boolean isIsCheck() {
        return isCheck;
    }
}
