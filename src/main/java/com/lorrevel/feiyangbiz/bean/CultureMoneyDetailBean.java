/*
 * Holds one account balance change as plain mutable fields, each with a getter and setter and no
 * checks. The amounts are ints stored as given and are not tied together, so curAmount is not
 * computed from oriAmount and chgAmount. changeTime is kept as a String, so parsing it or ordering
 * records by time is left to callers.
 */
package com.lorrevel.feiyangbiz.bean;

public class CultureMoneyDetailBean {

    private String changeTime;
    private int oriAmount;
    private String tradeNo;
    /**
     * curFreezenAmount is its own int and defaults to 0; no method adds it to or subtracts it from
     * curAmount.
     */
    private int curFreezenAmount;
    private String accountSetName;
    private int chgAmount;
    /**
     * type is free text, and no set of allowed values is checked here.
     */
    private String type;
    private int curAmount;
    private String bizOrderNo;

    public String getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public int getOriAmount() {
        return oriAmount;
    }

    public void setOriAmount(int oriAmount) {
        this.oriAmount = oriAmount;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public int getCurFreezenAmount() {
        return curFreezenAmount;
    }

    public void setCurFreezenAmount(int curFreezenAmount) {
        this.curFreezenAmount = curFreezenAmount;
    }

    public String getAccountSetName() {
        return accountSetName;
    }

    public void setAccountSetName(String accountSetName) {
        this.accountSetName = accountSetName;
    }

    public int getChgAmount() {
        return chgAmount;
    }

    public void setChgAmount(int chgAmount) {
        this.chgAmount = chgAmount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCurAmount() {
        return curAmount;
    }

    public void setCurAmount(int curAmount) {
        this.curAmount = curAmount;
    }

    public String getBizOrderNo() {
        return bizOrderNo;
    }

    public void setBizOrderNo(String bizOrderNo) {
        this.bizOrderNo = bizOrderNo;
    }
}
