/*
 * One zero-price order row with its status, delivery type, goods details and amounts. Only status
 * has a setter, so an order's state can be changed in place while every other field stays as
 * received.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * One zero-price order in the zero-price order lists (zerobuyorder/getStoreZeroBuyOrders).
 */
public class ZeroOrderBean {

    private String orderNo;
    // 1 待付款, 2 待发货, 4 已发货, 5 交易成功
    private int status;
    // 1 商城配送, 2 到店自提, 3 快递
    private int postType;
    private String goodsTitle;
    private String image;
    /**
     * goodsPrice and payAmount are strings, while buyNum is an int, so computing a total needs the
     * price parsed first.
     */
    private String goodsPrice;
    private int buyNum;
    private String payAmount;

    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPostType() {
        return postType;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public String getImage() {
        return image;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public String getPayAmount() {
        return payAmount;
    }
}
