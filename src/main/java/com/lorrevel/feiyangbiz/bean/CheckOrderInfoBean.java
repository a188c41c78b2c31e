/*
 * Carries one line of a checked order, each field a plain getter and setter pair with no checks.
 * Money is mixed: postFee and price are strings that need parsing, while discountMoney and payment
 * are doubles that can be added directly. For example, two lines paying 30.0 and 20.0 sum to 50.0
 * for the order. All three time fields are longs that default to 0 when absent.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * One item row of a checked order (order/getCheckOrderDetail). Every row repeats the order's fields;
 * CheckOrderInfoActivity reads them from the first row and sums payment and discountMoney over all rows.
 */
public class CheckOrderInfoBean {

    /**
     * Carries the same value on every line of one order, so reading it from any line gives the
     * same order number.
     */
    private String orderNo;
    private String storeName;
    /**
     * Name of the clerk who checked the order; may be empty.
     */
    private String checkUserName;
    /**
     * Receiver name, mobile and address are plain strings with no format checks here.
     */
    private String receiverName;
    private String receiverMobile;
    private String receiverAddress;
    /**
     * 3 courier, 1 mall delivery, otherwise pickup in store.
     */
    private int postType;
    /**
     * 1 unpaid, 2 paid, 4 shipped, 5 done, 6 closed, 7 refunding.
     */
    private int status;
    /**
     * 1 WeChat, 2 Alipay, 3 balance.
     */
    private int paymentType;
    /**
     * Epoch ms, as are paymentTime and consignTime.
     */
    private long orderCreated;
    /**
     * Defaults to 0 when absent, and 0 milliseconds formats as the epoch start rather than as a
     * blank, so callers must check for 0 before formatting.
     */
    private long paymentTime;
    /**
     * The same default applies, so an order that has never been shipped shows the epoch start
     * unless 0 is checked first.
     */
    private long consignTime;
    /**
     * Read with Double.valueOf and shown as sent.
     */
    private String postFee;
    /**
     * Holds this line's amount only; the whole order's discount is the sum across all lines.
     */
    private double discountMoney;
    /**
     * Also per line: three lines of 10.0 each give an order payment of 30.0.
     */
    private double payment;
    /**
     * Item-specific, unlike the order fields above, so it differs between lines of the same order.
     */
    private String title;
    private String picPath;
    /**
     * Text, like postFee, so arithmetic on it needs parsing first; num beside it is already an int
     * count for this line.
     */
    private String price;
    private int num;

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

    public String getCheckUserName() {
        return checkUserName;
    }

    public void setCheckUserName(String checkUserName) {
        this.checkUserName = checkUserName;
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

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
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

    public long getConsignTime() {
        return consignTime;
    }

    public void setConsignTime(long consignTime) {
        this.consignTime = consignTime;
    }

    public String getPostFee() {
        return postFee;
    }

    public void setPostFee(String postFee) {
        this.postFee = postFee;
    }

    public double getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(double discountMoney) {
        this.discountMoney = discountMoney;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
