/*
 * Holds one billing record as plain mutable fields, with a getter and setter per field and no
 * validation or derived values. Amounts use mixed types: originalPayment and price are ints, while
 * discountMoney and payment are doubles. No method relates them, so payment is whatever was set
 * and is not originalPayment minus discountMoney. Unset String fields read as null and numbers
 * read as zero.
 */
package com.lorrevel.feiyangbiz.bean;

public class CultureBillBean {

    private String companyName;
    private String accountNo;
    /**
     * paymentTime is a long with no unit conversion here; it defaults to 0 when never set.
     */
    private long paymentTime;
    /**
     * orderNo and allInPayOrderNo are two separate strings, and neither is derived from the other.
     */
    private String orderNo;
    private String allInPayOrderNo;
    private int originalPayment;
    private double discountMoney;
    private double payment;
    private String title;
    /**
     * num is a String although price beside it is an int, so any quantity arithmetic needs the
     * caller to parse it first. Integer.parseInt throws NumberFormatException on non-numeric text
     * or on null.
     */
    private String num;
    private int price;
    /**
     * benefitCategoryCode and benefitCategoryName are stored separately, so nothing here keeps a
     * code matched to its name.
     */
    private String benefitCategoryCode;
    private String benefitCategoryName;
    private String orderInfo;
    private String couponName;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public long getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(long paymentTime) {
        this.paymentTime = paymentTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAllInPayOrderNo() {
        return allInPayOrderNo;
    }

    public void setAllInPayOrderNo(String allInPayOrderNo) {
        this.allInPayOrderNo = allInPayOrderNo;
    }

    public int getOriginalPayment() {
        return originalPayment;
    }

    public void setOriginalPayment(int originalPayment) {
        this.originalPayment = originalPayment;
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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getBenefitCategoryCode() {
        return benefitCategoryCode;
    }

    public void setBenefitCategoryCode(String benefitCategoryCode) {
        this.benefitCategoryCode = benefitCategoryCode;
    }

    public String getBenefitCategoryName() {
        return benefitCategoryName;
    }

    public void setBenefitCategoryName(String benefitCategoryName) {
        this.benefitCategoryName = benefitCategoryName;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }
}
