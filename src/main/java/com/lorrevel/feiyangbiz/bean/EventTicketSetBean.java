/*
 * Holds one ticket option with the same fields as EventFeeSetBean plus limitNum, each with a
 * getter and setter and no checks. It implements Serializable, and its fields are all String or
 * primitive types, so instances can be serialized as they are.
 */
package com.lorrevel.feiyangbiz.bean;

import java.io.Serializable;

public class EventTicketSetBean implements Serializable{

    private String feeName;
    private double feeMoney;
    private int feeCount;
    private int id;
    /**
     * limitNum is never compared with feeCount here, so a limit above the count is stored as
     * given.
     */
    private int limitNum;

    public String getFeeName() {
        return feeName;
    }

    public void setFeeName(String feeName) {
        this.feeName = feeName;
    }

    public double getFeeMoney() {
        return feeMoney;
    }

    public void setFeeMoney(double feeMoney) {
        this.feeMoney = feeMoney;
    }

    public int getFeeCount() {
        return feeCount;
    }

    public void setFeeCount(int feeCount) {
        this.feeCount = feeCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }
}
