package com.lorrevel.feiyangbiz.bean;

/**
 * One received payment (bill/getBillDepositForEmployeeUser and the bill lists), shown by
 * BillDetailShowAdapter.
 */
public class BillDetailShowBean {

    /**
     * Payer's name; null shows the app's name.
     */
    private String alias;
    /**
     * Clerk who received it.
     */
    private String employeeName;
    private String tradeNo;
    private String couponName;
    private String incomeName;
    private double payment;
    private double discountsAmount;
    private double fee;
    private double realPayment;
    private double userMoney;
    /**
     * Epoch ms; formatted with SimpleDateFormat.
     */
    private long changeTime;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getIncomeName() {
        return incomeName;
    }

    public void setIncomeName(String incomeName) {
        this.incomeName = incomeName;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public double getDiscountsAmount() {
        return discountsAmount;
    }

    public void setDiscountsAmount(double discountsAmount) {
        this.discountsAmount = discountsAmount;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public double getRealPayment() {
        return realPayment;
    }

    public void setRealPayment(double realPayment) {
        this.realPayment = realPayment;
    }

    public double getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(double userMoney) {
        this.userMoney = userMoney;
    }

    public long getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }
}
