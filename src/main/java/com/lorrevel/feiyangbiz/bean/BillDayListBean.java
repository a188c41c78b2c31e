/*
 * Carries one summary row of takings for a day or a month: money, deal and customer totals, an
 * average and a discount sum, all readable only through getters.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 日报/月报一行（bill/day/list、bill/month/list），date 为日期或月份
 */
public class BillDayListBean {
    private String date;
    private double totalMoney;
    private int totalDeal;
    private int totalCustomer;
    /**
     * Arrives as its own value; nothing here derives it from totalMoney and totalDeal, so a row
     * with 300.0 over 4 deals need not read 75.0.
     */
    private double avgMoney;
    private double discountsAmount;

    public String getDate() {
        return date;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public int getTotalDeal() {
        return totalDeal;
    }

    public int getTotalCustomer() {
        return totalCustomer;
    }

    public double getAvgMoney() {
        return avgMoney;
    }

    public double getDiscountsAmount() {
        return discountsAmount;
    }
}
