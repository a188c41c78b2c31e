/*
 * Per-item order detail data. Each row carries shared order fields, such as the number, store,
 * receiver, delivery and payment codes, timestamps and express info, followed by the item's title,
 * picture, price, count and fees. Most order fields have setters, so code can fill one in by hand.
 * The item fields, paymentType and discountMoney have getters only.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * One item row of an order's detail (order/getOrderDetail); each row repeats the order's
 * fields. The zero-price screens fill one from zerobuyorder/getZeroBuyByOrderNo.
 */
public class OrderInfoBean {

    private String orderNo;
    private String storeName;
    private String receiverName;
    private String receiverMobile;
    private String receiverAddress;
    // 1 商城配送, 2 到店自提, 3 快递
    private int postType;
    // 1 待付款, 2 待发货, 4 已发货, 5 交易成功, 6 交易关闭, 7 退款中
    private int status;
    // 1 微信, 2 支付宝, 3 飞羊余额
    private int paymentType;
    // epoch ms, as paymentTime
    private long orderCreated;
    /**
     * Long like orderCreated; it defaults to 0 when no payment time was set.
     */
    private long paymentTime;
    private String expressCompany;
    /**
     * The express number is kept as a string, so leading zeros and letters survive.
     */
    private String expressNumber;
    private String title;
    private String picPath;
    /**
     * Price, postFee and totalFee are strings, so any arithmetic on them needs parsing first.
     */
    private String price;
    /**
     * Item count; the row total is stored separately in totalFee rather than computed from price
     * and num here.
     */
    private int num;
    private String postFee;
    // the row's price x num
    private String totalFee;
    // the order's discount, on its first row
    private double discountMoney;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * There is no setter, so paymentType stays 0 unless filled by reflection, and 0 is not one of
     * the listed codes.
     */
    public int getPaymentType() {
        return paymentType;
    }

    public long getOrderCreated() {
        return orderCreated;
    }

    public void setOrderCreated(long orderCreated) {
        this.orderCreated = orderCreated;
    }

    public long getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(long paymentTime) {
        this.paymentTime = paymentTime;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public void setExpressNumber(String expressNumber) {
        this.expressNumber = expressNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }

    public String getPostFee() {
        return postFee;
    }

    public String getTotalFee() {
        return totalFee;
    }

    /**
     * Overwrites the row total; nothing checks it against price times num.
     */
    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    /**
     * A double, unlike the string price and fees, so combining them needs a conversion.
     */
    public double getDiscountMoney() {
        return discountMoney;
    }
}
