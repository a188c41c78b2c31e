/*
 * Holds one delivery option from the freight settings: a fee type as text and a price as a whole
 * number, each with a plain getter and setter and no checks.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 运费设置 store/getPostTypeNew：配送方式和运费（元）
 */
public class StoreExpressBean {
    private String feeType;
    private int price;

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
