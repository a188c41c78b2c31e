/*
 * Mutable reward settings: title, image, price, stock, maxNum and postage, each with a getter and
 * setter. It implements Serializable, so it can be written to an object stream or put into an
 * Android Bundle.
 */
package com.lorrevel.feiyangbiz.bean;

import java.io.Serializable;

/**
 * 发布众筹时设置的一个回报：detail 是回报的图片
 */
public class SetPaybackBean implements Serializable {
    private String title;
    private String detail;
    /**
     * Price and postPrice are doubles, so decimal amounts may not be exact.
     */
    private double price;
    /**
     * Stock and maxNum accept any int; nothing here checks one against the other.
     */
    private int stock;
    private int maxNum;
    private double postPrice;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public double getPostPrice() {
        return postPrice;
    }

    public void setPostPrice(double postPrice) {
        this.postPrice = postPrice;
    }
}
