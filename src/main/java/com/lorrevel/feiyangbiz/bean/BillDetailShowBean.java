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

    public String getEmployeeName() {
        return employeeName;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getIncomeName() {
        return incomeName;
    }

    public double getPayment() {
        return payment;
    }

    public double getDiscountsAmount() {
        return discountsAmount;
    }

    public double getFee() {
        return fee;
    }

    public double getRealPayment() {
        return realPayment;
    }

    public double getUserMoney() {
        return userMoney;
    }

    public long getChangeTime() {
        return changeTime;
    }
}
