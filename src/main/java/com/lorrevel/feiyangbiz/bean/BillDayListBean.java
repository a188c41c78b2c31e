package com.lorrevel.feiyangbiz.bean;

/**
 * 日报/月报一行（bill/day/list、bill/month/list），date 为日期或月份
 */
public class BillDayListBean {
    private String date;
    private double totalMoney;
    private int totalDeal;
    private int totalCustomer;
    private double avgMoney;
    private double discountsAmount;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getTotalDeal() {
        return totalDeal;
    }

    public void setTotalDeal(int totalDeal) {
        this.totalDeal = totalDeal;
    }

    public int getTotalCustomer() {
        return totalCustomer;
    }

    public void setTotalCustomer(int totalCustomer) {
        this.totalCustomer = totalCustomer;
    }

    public double getAvgMoney() {
        return avgMoney;
    }

    public void setAvgMoney(double avgMoney) {
        this.avgMoney = avgMoney;
    }

    public double getDiscountsAmount() {
        return discountsAmount;
    }

    public void setDiscountsAmount(double discountsAmount) {
        this.discountsAmount = discountsAmount;
    }
}
