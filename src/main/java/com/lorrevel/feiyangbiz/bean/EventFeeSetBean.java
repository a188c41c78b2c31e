/*
 * Holds one fee entry, made of a name, amount, count and id, each with a getter and setter and no
 * validation. It implements Serializable, and its fields are all String or primitive types, so
 * instances can be written with Java serialization as they are.
 */
package com.lorrevel.feiyangbiz.bean;

import java.io.Serializable;

public class EventFeeSetBean implements Serializable{

    private String feeName;
    /**
     * feeMoney is a double and feeCount an int; no total is computed from them here.
     */
    private double feeMoney;
    private int feeCount;
    private int id;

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
}
