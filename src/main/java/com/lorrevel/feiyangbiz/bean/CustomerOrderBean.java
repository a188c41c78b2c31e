/*
 * Holds one past order of a customer: order number, amount paid, payment time and an item image
 * link, all readable only through getters.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 客户的历史订单
 */
public class CustomerOrderBean {

    private String orderNo;
    private double payment;
    private long paymentTime;
    private String itemImage;

    public String getOrderNo() {
        return orderNo;
    }

    public double getPayment() {
        return payment;
    }

    public long getPaymentTime() {
        return paymentTime;
    }

    public String getItemImage() {
        return itemImage;
    }
}
